/*
 * Stores any uploaded product images, saves the submitted product through
 * ProductProcessor.editProduct, and prepares the edit page to show the outcome. execute calls
 * processImages first, so the image URL properties are set on the form before mapOfIncomingParams
 * gathers the parameters. The resultCode in the returned map picks the branch: a success message
 * plus an optional search reindex, or errors that point at a duplicate record. Categories and
 * manufacturers are loaded into the request on both branches. Errors and messages are then saved
 * to the request before the forward to "success". resizeImage supplies the JPEG streams used when
 * automatic resizing is switched on.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.product.LuceneIndexer;
import com.dalsara.commerce.businessobjects.product.ManufacturerProcessor;
import com.dalsara.commerce.businessobjects.product.Product;
import com.dalsara.commerce.businessobjects.product.ProductProcessor;
import com.dalsara.commerce.businessobjects.storage.FileStorageProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;
import com.thebuzzmedia.imgscalr.Scalr;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Adds a new product or processes changes to an existing product.
 */
public class ProductEditAction extends BaseAction  {
	/**
	 * One logger is shared by all instances; the level checks below skip building the log text
	 * when that level is off.
	 */
	static Log log = LogFactory.getLog(ProductEditAction.class);
    public ActionForward execute(final ActionMapping actionMapping, final ActionForm actionForm,
                                   final HttpServletRequest request, final HttpServletResponse response)
            throws Exception {

        if (log.isDebugEnabled()) { log.debug("Starting action."); }
        // PropertyUtils.describe reads every readable property of the form, so at info level the
        // whole submitted form is logged.
        if (log.isInfoEnabled()) { log.info("Request params for multipart form data request: " + PropertyUtils.describe(actionForm)); }
        ProductAddEditForm baseForm = (ProductAddEditForm) actionForm;

        // This runs before the parameter map is built, so any URLs of newly stored images are
        // already on the form when its parameters are gathered.
        processImages(baseForm);

        // generate a code from the name only for a new record without a code
        if (baseForm.getProductID() == null && (baseForm.getCode() == null || baseForm.getCode().equals("")) && baseForm.getName() != null && !baseForm.getName().equals("")) {
        	ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
        	// The generated code fills the empty code field, so the processor receives a code for
        	// a new product that has a name.
        	baseForm.setCode(actionUtils.generateCodeFromName(baseForm.getName()));
        }



        final Map parameters = baseForm.mapOfIncomingParams();
        // A blank seoCode is sent to the processor as null instead of an empty string; a missing
        // key is left as it is.
        if (parameters.get("seoCode") != null && parameters.get("seoCode").equals("")) parameters.put("seoCode", null);

        final ProductProcessor processor = baseForm.getBusinessObjectFactory().createObject(ProductProcessor.class);
        // The returned map is read below under the keys resultCode, updatedRecord,
        // applicationMessages, existingRecord and duplicateField.
        final Map results = processor.editProduct(parameters);

        // The category and manufacturer lists are loaded whether or not the save succeeded, so the
        // page can show its selection lists in either case.
        CategoryProcessor catProcessor = (CategoryProcessor) baseForm.getBusinessObjectFactory().createObject("categoryProcessorImplementer");
		Collection categories = catProcessor.loadAllCategories();
		baseForm.getRequest().setAttribute("categories", categories);

		// Manufacturer stuff
		ManufacturerProcessor manfProcessor = (ManufacturerProcessor) baseForm.getBusinessObjectFactory().createObject("manufacturerProcessorImplementer");
		Collection manufacturers = manfProcessor.loadAllManufacturers();
		request.setAttribute("manufacturerCollection", manufacturers);

        // A null result, or one with no resultCode, counts as success just like code "0". In that
        // case product is read only after a results null check, so a null map leaves product
        // null and the index update is skipped.
        if (results == null || results.get("resultCode") == null || results.get("resultCode").equals("0")) {
            final Product product = results != null ? (Product) results.get("updatedRecord") : null;
            request.setAttribute("product", product);

            baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));

            ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject(ActionUtils.class);
            if (results != null) {
            	// ActionUtils merges the processor's applicationMessages into the form's errors
            	// and messages.
            	actionUtils.processApplicationMessages(baseForm.getErrors(), baseForm.getMessages(), (Collection) results.get("applicationMessages"));
            }

            // The ID comes from the saved record rather than from the form, whose productID is
            // null for a new product.
            if (product != null) updateAdvancedSearchIndex(baseForm, product.getProductID());
        }
        else {
            // a duplicate was found: point the user at the existing record
            if (results != null && results.get("existingRecord") != null) {
                // If the failure result carries no existingRecord, this branch adds no error of
                // its own.
                final Product existingRecord = (Product) results.get("existingRecord");
                String duplicateField = (String) results.get("duplicateField");
                String existingCode = existingRecord.getCode();
                // duplicateField chooses which value of the existing record is shown: "seoCode"
                // shows its SEO code, and any other field shows its product code.
                if (duplicateField.equals("seoCode")) existingCode = existingRecord.getSeoCode();
                // The value is XML-escaped before it goes into the message text, and the request
                // is flagged okNotToEscapeMessages alongside it.
                existingCode = StringEscapeUtils.escapeXml11(existingCode);
                request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);

                // The message key is built from the result code; for example, resultCode "2" gives
                // "errors.resultCode2", with the field name and the existing value as arguments.
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.resultCode" + results.get("resultCode"),duplicateField,existingCode));
                // The second error carries an edit link for the existing record; for example, ID
                // 42 gives "ProductEditForm.do?productID=42".
                baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE,new ActionMessage("errors.editExistingRecord","ProductEditForm.do?productID=" + existingRecord.getProductID(),duplicateField,existingCode));
            }
        }

        // Errors and messages are saved on every path, so the page shows either the success notes
        // or the duplicate errors.
        saveErrors(baseForm.getRequest(), baseForm.getErrors());
        saveMessages(baseForm.getRequest(), baseForm.getMessages());

        // The forward is "success" even when the save failed; the outcome reaches the user only
        // through the saved messages and errors.
        return actionMapping.findForward("success");
    }


    /**
     * Stores the large, small and medium uploads through FileStorageProcessor and writes each
     * stored file's URL into the form's matching image property. Uploads with a size of zero are
     * ignored. The large upload is handled first; with auto-resize on, it can also fill the small
     * and medium slots, but only when those slots have neither a URL nor an upload of their own.
     */
    public void processImages(ProductAddEditForm productAddEditForm) throws Exception{
		ActionUtils actionUtils = (ActionUtils) productAddEditForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");

		FileStorageProcessor fsp = (FileStorageProcessor) productAddEditForm.getBusinessObjectFactory().createObject("fileStorageProcessorImplementer");

		String imageSystemPath = productAddEditForm.getSettings().getValue("imageSystemPath").toString();
		String imagePathURL = productAddEditForm.getSettings().getValue("imagePathURL").toString();
		// A trailing slash is added so that a file name can be appended directly to the URL.
		if (!imagePathURL.endsWith("/")) {
			imagePathURL += "/";
		}
		if (imageSystemPath==null || imageSystemPath.length() == 0) {
			// When no file system path is set, the web application's directory for the image URL
			// is used; for example, "/images/" resolves to the real path of /images/ plus the
			// separator.
			imageSystemPath = getServlet().getServletContext().getRealPath(imagePathURL) + System.getProperty("file.separator");
		}

		// make sure path ends with file separator
		if (!imageSystemPath.endsWith(System.getProperty("file.separator"))) {
			imageSystemPath += System.getProperty("file.separator");
		}

		// Example: context path "/shop" and "/images/" give "/shop/images/".
		imagePathURL = productAddEditForm.getRequest().getContextPath() + imagePathURL; // because the imagePathURL is relative and starting with "/" means from host root, not context root

	    // The size settings are parsed with Integer.parseInt only on the auto-resize paths that
	    // need them, so a non-numeric value fails only when that size is actually used.
	    String automaticallyResizeImages =productAddEditForm.getSettings().getValue("automaticallyResizeImages");
	    String smallImageSize = productAddEditForm.getSettings().getValue("smallImageSize");
	    String mediumImageSize = productAddEditForm.getSettings().getValue("mediumImageSize");
	    String largeImageSize = productAddEditForm.getSettings().getValue("largeImageSize");

		// LARGE image upload (corresponding to three sizes)
	    if (productAddEditForm.getLargeImageUpload() != null && productAddEditForm.getLargeImageUpload().getFileSize() > 0) {
	        // The cleaned name is reused for every size, with a size prefix added when auto-resize
	        // is on.
	        final String filename = actionUtils.makeFilenameNice(productAddEditForm.getLargeImageUpload().getFileName());

	    	/* the large upload also fills in the small and medium images, under their own file names,
	    	when those are neither set nor uploaded separately */
	    	InputStream largeIS = null;
	    	InputStream smallIS = null;
	    	InputStream mediumIS = null;
	    	try {

	    		// Only the value "1" turns on resizing; any other value, or null, stores the
	    		// upload unchanged under its plain name.
	    		if (automaticallyResizeImages != null && automaticallyResizeImages.equals("1")) {
	    			int largeImageSizeInt = 0;

	    			// for automatic resizing, the uploaded file is always treated as the large image
					largeImageSizeInt = Integer.parseInt(largeImageSize);
    				largeIS = productAddEditForm.getLargeImageUpload().getInputStream();
    				// A size of zero or less keeps the raw upload; a positive size resizes a fresh
    				// stream read from the upload.
    				if (largeImageSizeInt > 0) {
    					largeIS = resizeImage(productAddEditForm.getLargeImageUpload().getInputStream(), largeImageSizeInt);
    				}
    				// Example: "photo.png" is stored as "LG-photo.png", and its content is JPEG
    				// when resizing has been applied.
    				String largefilename = "LG-" + filename;
    				fsp.storeFile(largeIS, imageSystemPath + largefilename, "largeProduct");
    				productAddEditForm.setLargeImage(fsp.urlForFile(imagePathURL, largefilename, "largeProduct"));
	    			// A small image is generated from the large upload only when the form has no
	    			// small image URL and no small upload.
	    			if ( (productAddEditForm.getSmallImage() == null || productAddEditForm.getSmallImage().length() == 0) && (productAddEditForm.getSmallImageUpload() == null || productAddEditForm.getSmallImageUpload().getFileSize() == 0)) {
	    				int smallImageSizeInt = Integer.parseInt(smallImageSize);
	    				smallIS = productAddEditForm.getLargeImageUpload().getInputStream();
	    				if (smallImageSizeInt > 0) {
	    					smallIS = resizeImage(productAddEditForm.getLargeImageUpload().getInputStream(), smallImageSizeInt);
	    				}
	    				String smallfilename = "SM-" + filename;
	    				fsp.storeFile(smallIS, imageSystemPath + smallfilename, "smallProduct");
	    				productAddEditForm.setSmallImage(fsp.urlForFile(imagePathURL, smallfilename, "smallProduct"));
	    			}

	    			// if no medium image selected AND medium upload not specified, then upload large into the medium space
	    			if ( (productAddEditForm.getMediumImage() == null || productAddEditForm.getMediumImage().length() == 0) && (productAddEditForm.getMediumImageUpload() == null || productAddEditForm.getMediumImageUpload().getFileSize() == 0)) {
	    				// The medium size is parsed here, only when the medium slot is going to be
	    				// filled from the large upload.
	    				int mediumImageSizeInt = Integer.parseInt(mediumImageSize);
	    				mediumIS = productAddEditForm.getLargeImageUpload().getInputStream();
	    				if (mediumImageSizeInt > 0) {
	    					mediumIS = resizeImage(productAddEditForm.getLargeImageUpload().getInputStream(), mediumImageSizeInt);
	    				}
	    				// Example: "photo.png" is stored as "MD-photo.png".
	    				String mediumfilename ="MD-" + filename;
	    				fsp.storeFile(mediumIS, imageSystemPath + mediumfilename, "mediumProduct");
	    				productAddEditForm.setMediumImage(fsp.urlForFile(imagePathURL, mediumfilename, "mediumProduct"));
	    			}
	    		}
	    		else {
    				// Without auto-resize, only the large slot is filled; the small and medium
    				// images come only from their own uploads.
    				fsp.storeFile(productAddEditForm.getLargeImageUpload().getInputStream(), imageSystemPath + filename, "largeProduct");
    				productAddEditForm.setLargeImage(fsp.urlForFile(imagePathURL, filename, "largeProduct"));
	    		}
	    	}
	    	finally {
	    		// The finally block closes every stream that was assigned, even when storing a
	    		// file throws.
	    		if (largeIS != null) largeIS.close();
	    		if (mediumIS != null) mediumIS.close();
	    		if (smallIS != null) smallIS.close();
	    	}
	    }

	    // SMALL image upload
	    if (productAddEditForm.getSmallImageUpload() != null && productAddEditForm.getSmallImageUpload().getFileSize() > 0){
	        // A separate small upload is stored as it is, with no prefix and no resizing.
	        String filename = actionUtils.makeFilenameNice(productAddEditForm.getSmallImageUpload().getFileName());
	        fsp.storeFile(productAddEditForm.getSmallImageUpload().getInputStream(), imageSystemPath + filename, "smallProduct");
	        productAddEditForm.setSmallImage(fsp.urlForFile(imagePathURL, filename, "smallProduct"));
	    }
	    // MEDIUM image upload
	    if (productAddEditForm.getMediumImageUpload() != null && productAddEditForm.getMediumImageUpload().getFileSize() > 0){
	        // A separate medium upload is likewise stored unchanged under its cleaned name.
	        String filename = actionUtils.makeFilenameNice(productAddEditForm.getMediumImageUpload().getFileName());
	        fsp.storeFile(productAddEditForm.getMediumImageUpload().getInputStream(), imageSystemPath + filename, "mediumProduct");
	        productAddEditForm.setMediumImage(fsp.urlForFile(imagePathURL, filename, "mediumProduct"));
	    }
	}

	/* scales the image with imgscalr and re-encodes it as JPEG */
	private InputStream resizeImage(InputStream inputStream, int imageSize) throws IOException {
		BufferedImage srcImage = ImageIO.read(inputStream);
        // With a single target size, imgscalr fits the image inside a square of that size and
        // keeps its proportions; for example, 800×600 at size 200 becomes 200×150.
        BufferedImage scaledImage = Scalr.resize(srcImage, imageSize);
        // JPEG has no alpha channel, so an image with transparency is drawn onto an RGB image over
        // white, and its transparent pixels become white.
        if (scaledImage.getColorModel().hasAlpha()) {
            BufferedImage rgbImage = new BufferedImage(scaledImage.getWidth(), scaledImage.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = rgbImage.createGraphics();
            g.drawImage(scaledImage, 0, 0, Color.WHITE, null);
            g.dispose();
            scaledImage = rgbImage;
        }
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // ImageIO.write returns false when no writer matches the format; that case is turned into
        // an exception instead of returning an empty stream.
        if (!ImageIO.write(scaledImage, "jpg", os)) {
            throw new IOException("No JPEG writer available for the resized image");
        }
        byte[] scaledImageContents = os.toByteArray();
        // The whole encoded image is held in memory, and the returned stream reads from its own
        // byte array, so closing the output stream afterwards does not affect it.
        InputStream is = new ByteArrayInputStream(scaledImageContents);
	    os.close();
	    return is;
	}


    /** if store has advanced search on and user said, "yes, update index for all products", then reindex product. does not
     * update it here; so need to update the Product bean and submit to processor.editProduct method before calling this.*/
    protected void updateAdvancedSearchIndex(ProductAddEditForm baseForm, int productID) {
    	// Reindexing happens only when the store setting advancedSearchOn is "1" and the user
    	// ticked the update option on the form.
    	if (baseForm.getSettings().getValue("advancedSearchOn").equals("1")  && baseForm.getUpdateAdvancedSearchIndex()) {
        	Map indexerResults = null;
        	try {
        		LuceneIndexer indexer = baseForm.getBusinessObjectFactory().createObject(LuceneIndexer.class);
        		String index = baseForm.getSettings().getValue("luceneIndexDir");
        		// The index directory setting is resolved to a real path inside the web
        		// application.
        		String indexDir = getServlet().getServletContext().getRealPath(index);
        		indexerResults = indexer.addEditProduct(productID, indexDir);
        		// A non-empty message from the indexer is shown as an informational message, not
        		// as an error.
        		if (indexerResults.get("message")!= null && ((String) indexerResults.get("message")).length()>0) {
        			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", indexerResults.get("message")));
        		}

        	} catch (Exception e) {
        		// A failure while reindexing is logged and shown as an error, but the product
        		// saved earlier stays saved.
        		log.error("Exception reindexing product: ", e);
        		baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.toString()));
        	}
        }
    }



}
