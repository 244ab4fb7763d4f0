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
import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;
import org.apache.struts.action.ActionMessages;

/**
 * Edit a product category.  Uploaded images are stored, a code is 
 * generated from the name if missing, and the form's incoming parameters
 * are passed to the category processor's editCategory method.
 */
public class CategoryEditAction extends BaseAction {

    /**
     * Static logger; subclasses declare their own field of the same name.
     */
    static Log log = LogFactory.getLog(CategoryEditAction.class);

    /**
     * Edit a product category.  Uploaded images are stored, a code is 
     * generated from the name if missing, and the form's incoming parameters
     * are passed to the category processor's editCategory method.
     */
    public ActionForward execute(ActionMapping mapping, ActionForm form, 
            HttpServletRequest request, HttpServletResponse response) throws Exception {

        if (log.isDebugEnabled())
            log.debug ("Starting action.");

        // The cast assumes the mapping binds this action to a CategoryAddEditForm.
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
            // getRealPath maps the web path to disk so uploads are served at the same URL. The
            // separator is appended because the returned path has no trailing one.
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
        // Only the exact string "true" switches the storage keys to the "Content" kind.
        if (baseForm.getIsContentPage() != null && 
                baseForm.getIsContentPage().equals("true")) categoryOrContent = "Content";

        /* If small image was specified */
        if (baseForm.getSmallImageUpload() != null && 
                baseForm.getSmallImageUpload().getFileSize() > 0) {

            // The normalized name is used for both the stored file and its URL, so the two always
            // match.
            String filename = actionUtils.makeFilenameNice(baseForm.getSmallImageUpload().getFileName());

            fsp.storeFile(baseForm.getSmallImageUpload().getInputStream(), imageSystemPath + filename, 
                    "small" + categoryOrContent);

            // The image property changes only when a non-empty upload arrives; otherwise the
            // existing value is kept.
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
            // The code is generated only when it is blank and a name exists; an entered code is
            // never replaced.
            baseForm.setCode(actionUtils.generateCodeFromName(baseForm.getName()));
        }

        /* Pass form's incoming parameters to the category processor's editCategory method */
        CategoryProcessor processor = (CategoryProcessor) baseForm.getBusinessObjectFactory().
            createObject("categoryProcessorImplementer");
        // Only the incoming request parameters are passed, not every bean property as add does, so
        // fields absent from the request are left to the processor.
        Map results = processor.editCategory(baseForm.mapOfIncomingParams());

        /* Load categories for parent id option box */
        Collection categories = processor.loadAllCategories();
        baseForm.getRequest().setAttribute("categories", categories);

        /* Report a duplicate record, or set the updated category in the scope */
        if (results != null && results.get("resultCode") != null && 
                !results.get("resultCode").equals("0")) {

            // Only failures that return the conflicting record produce a message.
            if (results != null && results.get("existingRecord") != null) {

                Category existingRecord = (Category) results.get("existingRecord");
                String existingCode = existingRecord.getCode();

                // The key is built from the code, e.g. resultCode "2" gives "errors.resultCode2".
                baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, 
                        new ActionMessage("errors.resultCode" + results.get("resultCode"), 
                                results.get("duplicateField"), existingCode));

                baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, 
                        new ActionMessage("errors.editExistingRecord", 
                                "CategoryEditForm.do?categoryID=" + existingRecord.getCategoryID(), 
                                results.get("duplicateField"), existingCode));
            }
        } else {

            // This branch also runs when results is null or has no resultCode, and it reads
            // updatedRecord from results.
            Category category = (Category) results.get("updatedRecord");
            request.setAttribute("category", category);

            /* Reinitialize categories */
            ProductInitializer pi = new ProductInitializer();
            pi.setServlet(servlet);

            // Trees are rebuilt only after a successful edit so cached trees match the stored
            // data.
            pi.initializeCategoryTree(baseForm.getBusinessObjectFactory());
            pi.initializeBuiltInCategories(baseForm.getBusinessObjectFactory());

            baseForm.getMessages().add (ActionMessages.GLOBAL_MESSAGE, 
                    new ActionMessage("messages.recordSaved"));

            // The saved category's ID drives the reindex.
            updateAdvancedSearchIndex(baseForm, category.getCategoryID());
        }

        /* Save messages to the request */
        saveMessages(baseForm.getRequest(), baseForm.getMessages());

        /* Save errors to the request */
        saveErrors(baseForm.getRequest(), baseForm.getErrors());

        return mapping.findForward("success");
    }

    /**
     * If advanced search is on and the form asks for the index to be updated,
     * adds or updates the given category in the index using LuceneIndexer.
     */
    protected void updateAdvancedSearchIndex(CategoryAddEditForm baseForm, 
            int categoryID) {

        // Both the global setting and the form's per-request flag must be on. getValue must not
        // return null here.
        if (baseForm.getSettings().getValue("advancedSearchOn").equals("1") && 
                baseForm.getUpdateAdvancedSearchIndex()==true) {

            Map indexerResults = null;

            try {
                LuceneIndexer indexer = 
                    baseForm.getBusinessObjectFactory().createObject (LuceneIndexer.class);

                String index = baseForm.getSettings().getValue("luceneIndexDir");
                // The index directory setting is a web path, mapped to a real directory on disk.
                String indexDir = getServlet().getServletContext().getRealPath (index);

                indexerResults = indexer.addEditCategory (categoryID, indexDir);

                // A non-empty message from the indexer is added to the messages, not the errors,
                // under the errors.detail key.
                if (indexerResults.get("message") != null && 
                        ((String)indexerResults.get("message")).length() > 0) {

                    baseForm.getMessages().add(ActionMessages.GLOBAL_MESSAGE, 
                            new ActionMessage("errors.detail", 
                                    indexerResults.get("message")));
                }
            }
            catch (Exception e) {

                // The exception is logged and shown to the user; it is not rethrown.
                log.error ("Exception reindexing category: ", e);
                baseForm.getErrors().add(ActionErrors.GLOBAL_MESSAGE, 
                        new ActionMessage("errors.detail", e.toString()));
            }
        }
    }
}
