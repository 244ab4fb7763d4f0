package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.Category;
import com.dalsara.commerce.businessobjects.product.CategoryProcessor;
import com.dalsara.commerce.businessobjects.storage.FileStorageProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.product.ProductInitializer;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Add a new product category.  Uploaded images are stored, a code is 
 * generated from the name if missing, and the form's properties are passed
 * to the category processor's addCategory method.
 */
public class CategoryAddAction extends CategoryEditAction {

    /**
     * Static, so this field hides the parent's log of the same name; statements in this class log
     * under CategoryAddAction.
     */
    static Log log = LogFactory.getLog(CategoryAddAction.class);

    /**
     * Add a new product category.  Uploaded images are stored, a code is 
     * generated from the name if missing, and the form's properties are passed
     * to the category processor's addCategory method.
     */
    @Override
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled())
            log.debug ("Starting action.");

        // The cast assumes the mapping binds this action to a CategoryAddEditForm; any other form
        // type throws ClassCastException here.
        CategoryAddEditForm baseForm = (CategoryAddEditForm) form;

        /* Instantiate our action utils class */
        ActionUtils actionUtils = 
            (ActionUtils) baseForm.getBusinessObjectFactory().
                createUtilsObject("actionUtilsImplementer");

        /* Load FileStorageProcessor object */
        FileStorageProcessor fsp = (FileStorageProcessor) baseForm.getBusinessObjectFactory().
            createObject("fileStorageProcessorImplementer");

        /* Server directory where images are stored, from the settings */
        String imageSystemPath = baseForm.getSettings().getValue("imageSystemPath").toString();

        /* Web-accessible URL path prepended to image filenames, from the settings */
        String imagePathURL = baseForm.getSettings().getValue("imagePathURL").toString();

        /* If path does not end in /, add a / to the end of it */
        if (!imagePathURL.endsWith("/")) imagePathURL+="/";

        /* If no system path is specified, derive it from the URL path */
        if ((imageSystemPath == null) || (imageSystemPath.length() == 0)) {
            // getRealPath maps the web path to a directory on disk, so uploads land where the same
            // URL serves them. The separator is appended because the returned path has no trailing
            // one.
            imageSystemPath = getServlet().getServletContext().getRealPath(imagePathURL) + 
                System.getProperty("file.separator");
        }

        /* path ends in path separator, add one if it's missing */
        if (!imageSystemPath.endsWith(System.getProperty("file.separator"))) 
            imageSystemPath += System.getProperty("file.separator");

        /* Add context path prefix to web path */
        imagePathURL = baseForm.getRequest().getContextPath() + imagePathURL;

        /* Whether we're uploading images for a category or a content page */
        String categoryOrContent = "Category";
        // Only the exact string "true" selects "Content". The suffix forms the storage keys such
        // as "smallContent" or "largeCategory".
        if (baseForm.getIsContentPage() != null && 
                baseForm.getIsContentPage().equals("true")) categoryOrContent = "Content";

        /* If small image was specified */
        if (baseForm.getSmallImageUpload() != null && 
                baseForm.getSmallImageUpload().getFileSize() > 0) {

            // The upload's name is normalized before use, so the same name is used for both the
            // stored file and its URL. An existing file with that name sits at the same path.
            String filename = actionUtils.makeFilenameNice(baseForm.getSmallImageUpload().getFileName());

            // Each image's key pairs size with type, e.g. "medium" + "Category" gives
            // "mediumCategory", letting the storage processor treat each kind on its own.
            fsp.storeFile(baseForm.getSmallImageUpload().getInputStream(), imageSystemPath + filename, 
                    "small" + categoryOrContent);

            // The form's image property is replaced only when a non-empty file arrives; otherwise
            // the submitted value is kept.
            baseForm.setSmallImage(fsp.urlForFile(imagePathURL, filename, 
                    "small" + categoryOrContent));
        }

        /* If medium image was specified */
        if (baseForm.getMediumImageUpload() != null && 
                baseForm.getMediumImageUpload().getFileSize() > 0) {

            String filename = actionUtils.makeFilenameNice(baseForm.getMediumImageUpload().getFileName());

            fsp.storeFile(baseForm.getMediumImageUpload().getInputStream(), imageSystemPath + filename, 
                    "medium" + categoryOrContent);

            baseForm.setMediumImage(fsp.urlForFile(imagePathURL, filename, 
                    "medium" + categoryOrContent));
        }

        /* If large image was specified */
        if (baseForm.getLargeImageUpload() != null && 
                baseForm.getLargeImageUpload().getFileSize() > 0) {

            String filename = actionUtils.makeFilenameNice(baseForm.getLargeImageUpload().getFileName());

            fsp.storeFile(baseForm.getLargeImageUpload().getInputStream(), imageSystemPath + filename, 
                    "large" + categoryOrContent);

            baseForm.setLargeImage(fsp.urlForFile(imagePathURL, filename, 
                    "large" + categoryOrContent));
        }

        /* Generate code from name if it is blank */

        if ((baseForm.getCode() == null || baseForm.getCode().equals("")) 
                    && baseForm.getName() != null && !baseForm.getName().equals("")) {
            // This runs before PropertyUtils.describe, so the generated code is part of the map
            // sent to addCategory.
            baseForm.setCode(actionUtils.generateCodeFromName(baseForm.getName()));
        }

        /* Pass form's properties to the category processor's addCategory method */
        CategoryProcessor processor = (CategoryProcessor) baseForm.getBusinessObjectFactory().
            createObject("categoryProcessorImplementer");
        // describe copies every readable property of the form, so the images and code set above
        // must already be on the bean.
        Map results = processor.addCategory(PropertyUtils.describe(form));

        // Any resultCode other than "0" counts as failure. A null map or missing code falls to the
        // success branch.
        if (results != null && results.get("resultCode") != null && 
                !results.get("resultCode").equals("0")) {

            // A failure without an existingRecord adds no error, so the page returns with neither
            // a message nor an error.
            if (results != null && results.get("existingRecord") != null) {

                Category existingRecord = (Category) results.get("existingRecord");
                String existingCode = existingRecord.getCode();

                // The message key is built from the code, e.g. resultCode "1" gives
                // "errors.resultCode1".
                baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, 
                        new ActionMessage("errors.resultCode" + results.get("resultCode"), 
                                results.get("duplicateField"), existingCode));

                // A second message links to the conflicting category so the user can edit it
                // instead.
                baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, 
                        new ActionMessage("errors.editExistingRecord", 
                                "CategoryEditForm.do?categoryID=" + existingRecord.getCategoryID(), 
                                results.get("duplicateField"), existingCode));
            }
        } else {

            /* Reinitialize categories */
            ProductInitializer pi = new ProductInitializer();
            // The initializer needs the servlet to reach the servlet context where the rebuilt
            // trees are kept.
            pi.setServlet(servlet);
            // Both trees are rebuilt after every successful add so storefront lookups see the new
            // category.
            pi.initializeCategoryTree(baseForm.getBusinessObjectFactory());
            pi.initializeBuiltInCategories(baseForm.getBusinessObjectFactory());

            /* Create Record Added! message */
            baseForm.getMessages().add (ActionMessages.GLOBAL_MESSAGE, 
                    new ActionMessage("messages.recordAdded"));

            // Without a newRecord the add still reports success but offers no edit link and skips
            // reindexing.
            if (results != null && results.get("newRecord") != null) {
                Category newRecord = (Category) results.get("newRecord");
                request.setAttribute("category", newRecord);

                baseForm.getMessages().add (ActionMessages.GLOBAL_MESSAGE, 
                        new ActionMessage("messages.editNewRecord", 
                                "CategoryEditForm.do?categoryID=" + newRecord.getCategoryID()));

                // The search index uses the ID assigned on insert, which exists only in newRecord.
                updateAdvancedSearchIndex(baseForm, newRecord.getCategoryID());
            }

            // CategoryAddFormAction reads this flag and replaces the form bean, so the next add
            // starts empty.
            request.setAttribute("reset", "true");
        }

        /* Save messages to the request */
        saveMessages(baseForm.getRequest(), baseForm.getMessages());

        /* Save errors to the request */
        saveErrors(baseForm.getRequest(), baseForm.getErrors());

        // Success and failure both use the "success" forward; the saved errors tell them apart.
        return mapping.findForward("success");
    }

}
