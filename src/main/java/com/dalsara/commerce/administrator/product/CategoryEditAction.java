/*
 * Handles an admin submission that updates a category or content page. It prepares images and the
 * code the same way as the add action, then sends the form's incoming parameters to the
 * processor's edit call and puts all categories on the request. On success it exposes the updated
 * record, rebuilds the category tree and reindexes the record. On a duplicate it reports the clash
 * with a link to the existing record. It also defines updateAdvancedSearchIndex, which the add
 * subclass calls too and which reindexes a category in Lucene only when the setting and form flag
 * both allow it.
 */
package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.product.LuceneIndexer;
import com.dalsara.commerce.businessobjects.storage.FileStorageProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;
import com.dalsara.commerce.customer.product.ProductInitializer;

import java.util.Collection;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;
import org.apache.struts.upload.FormFile;

/**
 * Call the CategoryProcessor to edit a category, and report any errors found.
 */
public class CategoryEditAction extends BaseAction {

	static Log log = LogFactory.getLog(CategoryEditAction.class);

    /**
     * Raw Map and Collection types are used throughout, hence the suppression.
     */
    @SuppressWarnings("unchecked")
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response)
                                throws Exception {

		if (log.isDebugEnabled()) {
			log.debug("Starting action.");
		}
		CategoryAddEditForm baseForm = (CategoryAddEditForm) form;
        // Both helpers come from the form's business object factory by implementer key, not by
        // direct construction.
        ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
        FileStorageProcessor fsp = (FileStorageProcessor) baseForm.getBusinessObjectFactory().createObject("fileStorageProcessorImplementer");
        // the system path to the location the image will be stored
        String imageSystemPath = baseForm.getSettings().getValue("imageSystemPath").toString(); 
        // the Web path for the given image
        String imagePathURL = baseForm.getSettings().getValue("imagePathURL").toString();
        // Ensures the web path ends in a slash before it is used for the real-path lookup and as
        // the URL prefix.
        if (!imagePathURL.endsWith("/")) {
            imagePathURL = imagePathURL + "/";
        } 
        // calculate an absolute system file path if none was given
        if (imageSystemPath == null || imageSystemPath.length() == 0) {
            // An empty configured path falls back to the filesystem location of the image web
            // path.
            imageSystemPath = getServlet().getServletContext().getRealPath(imagePathURL) + System.getProperty("file.separator");           
        }
        // Filenames are appended directly, so the path must end with the platform separator.
        if (!imageSystemPath.endsWith(System.getProperty("file.separator"))) {
            imageSystemPath = imageSystemPath + System.getProperty("file.separator");
        }       
        // include the context path in the image URL
        imagePathURL = baseForm.getRequest().getContextPath() + imagePathURL;
            
        // Chooses the storage profile suffix: "Content" when the form marks a content page,
        // otherwise "Category".
        String categoryOrContent = "Category";
        if (baseForm.getIsContentPage() != null && baseForm.getIsContentPage().equals("true")) {
            categoryOrContent = "Content";
        }

        FormFile smallImageFormFile = baseForm.getSmallImageUpload();
        // Empty or absent uploads are skipped, keeping whatever image value the form already
        // holds.
        if (smallImageFormFile != null && smallImageFormFile.getFileSize() > 0) {
            String filename = actionUtils.makeFilenameNice(smallImageFormFile.getFileName());
            fsp.storeFile(smallImageFormFile.getInputStream(), imageSystemPath + filename, "small" + categoryOrContent);
            baseForm.setSmallImage( fsp.urlForFile(imagePathURL, filename, "small" + categoryOrContent) );
        }
        FormFile mediumImageFormFile = baseForm.getMediumImageUpload();
        if (mediumImageFormFile != null && mediumImageFormFile.getFileSize() > 0) {
            String filename = actionUtils.makeFilenameNice(mediumImageFormFile.getFileName());
            fsp.storeFile(mediumImageFormFile.getInputStream(), imageSystemPath + filename, "medium" + categoryOrContent);
            baseForm.setMediumImage( fsp.urlForFile(imagePathURL, filename, "medium" + categoryOrContent) );
        }
        FormFile largeImageFormFile = baseForm.getLargeImageUpload();
        if (largeImageFormFile != null && largeImageFormFile.getFileSize() > 0) {
            String filename = actionUtils.makeFilenameNice(largeImageFormFile.getFileName());
            fsp.storeFile(largeImageFormFile.getInputStream(), imageSystemPath + filename, "large" + categoryOrContent);
            baseForm.setLargeImage( fsp.urlForFile(imagePathURL, filename, "large" + categoryOrContent) );
        }
        // if no code was given, generate one based on the name of the object.
        if ((baseForm.getCode() == null || baseForm.getCode().equals("")) && baseForm.getName() != null && !baseForm.getName().equals("")) {
            // Runs before editCategory so the filled-in code is sent with the update.
            baseForm.setCode( actionUtils.generateCodeFromName(baseForm.getName()) );
         }
		CategoryProcessor processor = (CategoryProcessor) baseForm.getBusinessObjectFactory().createObject("categoryProcessorImplementer");
        // Unlike the add action, the update uses the form's own map of incoming parameters rather
        // than a description of all bean properties.
        Map results = processor.editCategory(baseForm.mapOfIncomingParams());
		// make all categories available
		Collection categories = processor.loadAllCategories();
		// The category list is set before the result is checked, so it is available whether the
		// save succeeded or failed.
		baseForm.getRequest().setAttribute("categories", categories);

		// A null result also takes this branch, in which case no updated record is available.
		if (results == null || results.get("resultCode") == null || results.get("resultCode").equals("0")) {
			// no problem updating!
			// copy over the updated Category
			Category category = results == null ? null : (Category) results.get("updatedRecord");
			// The attribute is set even when category is null, which happens for a null result.
			request.setAttribute("category", category);
			// reinitialize the Category tree
      ProductInitializer pi = new ProductInitializer();
      // The servlet must be set on the initializer before the tree and built-in categories are
      // rebuilt.
      pi.setServlet(servlet);
			pi.initializeCategoryTree(baseForm.getBusinessObjectFactory());
      pi.initializeBuiltInCategories(baseForm.getBusinessObjectFactory());
			// add a status message
			baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("messages.recordSaved"));
            // Without an updated record there is no ID, so reindexing is skipped.
            if (category != null) {
                updateAdvancedSearchIndex(baseForm, category.getCategoryID());
            }
		}
        else {
            // there was a problem updating the record.
			// generate an error message
			if (results != null && results.get("existingRecord") != null) {
				// Only a failure that names an existing record produces error messages here.
				Category existingRecord = (Category) results.get("existingRecord");
				// clean up any potentially malicious characters
				String existingCode = org.apache.commons.lang3.StringEscapeUtils.escapeXml11(existingRecord.getCode());
				// add an error message
				request.setAttribute("okNotToEscapeMessages", Boolean.TRUE);
				// The key is "errors.resultCode" plus the code, for example "errors.resultCode5",
				// with the duplicate field and escaped code as arguments.
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.resultCode" + results.get("resultCode"), results.get("duplicateField"), existingCode));
				// The second error carries a link to edit the record that already holds the
				// duplicate value.
				baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.editExistingRecord", "CategoryEditForm.do?categoryID=" + existingRecord.getCategoryID(), results.get("duplicateField"), existingCode));
			}  
		}
		// copy the errors and messages into the next Action
		saveMessages(baseForm.getRequest(), baseForm.getMessages());
		// Saving onto the request lets the forwarded page show both the status messages and any
		// errors.
		saveErrors(baseForm.getRequest(), baseForm.getErrors());

		// Both outcomes forward to "success"; the saved messages and errors distinguish them.
		return mapping.findForward("success");
	}

  /**
   * Reindexes one category for the advanced search; both the "advancedSearchOn" setting being "1"
   * and the form's update flag must be set.
   */
  protected void updateAdvancedSearchIndex(CategoryAddEditForm baseForm, int categoryID) {
      
      // reindex the category for the advanced search if applicable
      if (baseForm.getSettings().getValue("advancedSearchOn").equals("1") && baseForm.getUpdateAdvancedSearchIndex() == true) {
          // Declared outside the try so only the indexer call and its message handling are
          // guarded.
          Map indexerResults = null;
          try {
              // The indexer is created from the form's factory by class.
              LuceneIndexer indexer = baseForm.getBusinessObjectFactory().createObject(LuceneIndexer.class);
              String index = baseForm.getSettings().getValue("luceneIndexDir");
              // The configured index directory is a web path, resolved here to a filesystem path.
              String indexDir = getServlet().getServletContext().getRealPath(index);
              indexerResults = indexer.addEditCategory(categoryID, indexDir);
              // A non-empty indexer message is shown as a status message, not an error, so the
              // save still counts as done.
              if (indexerResults.get("message") != null && ((String) indexerResults.get("message")).length() > 0) {
                  baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", indexerResults.get("message")));
              }
          }
          catch (Exception e) {
              // Any indexing failure is logged and reported as an error without undoing the
              // already saved category.
              log.error("Exception reindexing category: ", e);
              baseForm.getErrors().add(ActionMessages.GLOBAL_MESSAGE, new ActionMessage("errors.detail", e.toString()));
          }
      }
  }

}
