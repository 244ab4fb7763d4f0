package com.dalsara.commerce.administrator.product;

import com.dalsara.commerce.businessobjects.product.ProductSettingProcessor;
import com.dalsara.commerce.businessobjects.storage.FileStorageProcessor;
import com.dalsara.commerce.customer.core.ActionUtils;
import com.dalsara.commerce.customer.core.BaseAction;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import javax.imageio.ImageIO;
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

/**
 * Action class for adding a new product setting with an image.
 */
public class ProductSettingAddImageAction extends BaseAction {

  /** Logging for this class. */
  static Log log = LogFactory.getLog(ProductSettingAddImageAction.class);
  
  /**
   * The <code>execute</code> method stores the uploaded image in large, medium and small sizes
   * and adds a product setting for each of them.
   *  
   * @param mapping This is the <code>ActionMapping</code> used to select this instance.
   * @param form This is the optional <code>ActionForm</code> bean for this request.
   * @param request This is the <code>HttpServletRequest</code> for this request.
   * @param response This is the <code>HttpServletResponse</code> for this request.
   * @return Returns the <code>ActionForward</code> instance describing where and how control should be forwarded.
   * @exception Exception
   */
  public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
  throws Exception {

    if (log.isDebugEnabled()) {
      log.debug("Starting Image Upload action.");
    }
    // The cast fails with a ClassCastException if this action is mapped to a form of any other
    // type.
    ProductSettingAddEditFormImages baseForm = (ProductSettingAddEditFormImages) form;
    baseForm.initializeProperties(mapping, request);
    // With no upload or an empty file, nothing is stored, but the "record added" message is still
    // shown below.
    if (baseForm.getAdditionalImageUpload()!=null && baseForm.getAdditionalImageUpload().getFileSize()>0) {

      ActionUtils actionUtils = (ActionUtils) baseForm.getBusinessObjectFactory().createUtilsObject("actionUtilsImplementer");
      FileStorageProcessor fsp = (FileStorageProcessor)baseForm.getBusinessObjectFactory().createObject("fileStorageProcessorImplementer");
      ProductSettingProcessor processor = (ProductSettingProcessor) baseForm.getBusinessObjectFactory().createObject("productSettingProcessorImplementer");
      // These settings are read as text and parsed later, so a missing or non-numeric size fails
      // only when its turn comes.
      String smallImageSize = baseForm.getSettings().getValue("smallImageSize").toString();
      String mediumImageSize = baseForm.getSettings().getValue("mediumImageSize").toString();
      String largeImageSize = baseForm.getSettings().getValue("largeImageSize").toString();
      String imageSystemPath = baseForm.getSettings().getValue("imageSystemPath").toString();
      String imagePathURL = baseForm.getSettings().getValue("imagePathURL").toString();
      // The URL path needs a trailing slash so that file names can be added straight onto it.
      if (!imagePathURL.endsWith("/")) {
        imagePathURL=imagePathURL+"/";
      }
      // without a configured system path, fall back to the real path of the image URL
      if (imageSystemPath==null || imageSystemPath.length()==0) {
        // getRealPath may return null when the container does not expand the application onto
        // disk.
        imageSystemPath = getServlet().getServletContext().getRealPath(imagePathURL)+System.getProperty("file.separator");
      }
      if (!imageSystemPath.endsWith(System.getProperty("file.separator"))) {
        imageSystemPath = imageSystemPath+System.getProperty("file.separator");
      }
      // The context path goes in front only after the system path has been worked out from the
      // bare URL path.
      imagePathURL = baseForm.getRequest().getContextPath()+imagePathURL;

      // try to get a "nice" filename that isn't too long
      String filename = actionUtils.makeFilenameNice(baseForm.getAdditionalImageUpload().getFileName());

      InputStream largeIS = null;
      InputStream smallIS = null;
      InputStream mediumIS = null;
      try {
        //store large image
        int largeImageSizeInt = Integer.parseInt(largeImageSize);
        // With a size of zero or below, the image is stored unresized from the raw upload stream.
        largeIS = baseForm.getAdditionalImageUpload().getInputStream();
        if (largeImageSizeInt>0) {
          // The stream opened just above is replaced without being closed, and only the resized
          // stream is closed in the finally block.
          largeIS = resizeImage(baseForm.getAdditionalImageUpload().getInputStream(),largeImageSizeInt);
        }
        String largefilename = "LG-"+filename;
        fsp.storeFile(largeIS,imageSystemPath+largefilename, "largeAdditionalProduct");
        // point the setting at the large image
        baseForm.setCode(UUID.randomUUID().toString());
        baseForm.setName("LARGE");
        baseForm.setDescription(fsp.urlForFile(imagePathURL,largefilename,"largeAdditionalProduct")); 
        // The form is described again after every change, so each saved setting carries that
        // size's name and URL.
        processor.addProductSetting(PropertyUtils.describe(form));

        //store medium image
        int mediumImageSizeInt = Integer.parseInt(mediumImageSize);
        mediumIS = baseForm.getAdditionalImageUpload().getInputStream();
        if (mediumImageSizeInt>0) {
          mediumIS = resizeImage(baseForm.getAdditionalImageUpload().getInputStream(),mediumImageSizeInt);
        }
        String mediumfilename = "MD-"+filename;
        fsp.storeFile(mediumIS,imageSystemPath+mediumfilename, "mediumAdditionalProduct");
        // point the setting at the medium image
        baseForm.setCode(UUID.randomUUID().toString());
        baseForm.setName("MEDIUM");
        baseForm.setDescription(fsp.urlForFile(imagePathURL,mediumfilename,"mediumAdditionalProduct")); 
        processor.addProductSetting(PropertyUtils.describe(form));

        //store small image
        int smallImageSizeInt = Integer.parseInt(smallImageSize);
        smallIS = baseForm.getAdditionalImageUpload().getInputStream();
        if (smallImageSizeInt>0) {
          smallIS = resizeImage(baseForm.getAdditionalImageUpload().getInputStream(),smallImageSizeInt);
        }
        String smallfilename = "SM-"+filename;
        fsp.storeFile(smallIS,imageSystemPath+smallfilename, "smallAdditionalProduct");
        baseForm.setCode(UUID.randomUUID().toString());
        baseForm.setName("SMALL");
        baseForm.setDescription(fsp.urlForFile(imagePathURL,smallfilename,"smallAdditionalProduct"));                 

        processor.addProductSetting(PropertyUtils.describe(form));     
      } finally {
        // All three streams are closed here, whether the stores succeeded or threw.
        if (largeIS!=null) {
          largeIS.close();
        } if (mediumIS!=null) {
          mediumIS.close();
        } if (smallIS!=null) {
          smallIS.close();
        }
      }

    }
    baseForm.getMessages().add(ActionErrors.GLOBAL_MESSAGE, new ActionMessage("messages.recordAdded"));
    saveMessages(baseForm.getRequest(), baseForm.getMessages());
    Class classDefinition = baseForm.getClass();
    // A fresh form built by reflection replaces the request attribute, so the page shows empty
    // fields after an add.
    baseForm = (ProductSettingAddEditFormImages) classDefinition.newInstance();
    baseForm.initializeProperties(mapping, request);
    request.setAttribute("productSettingAddEditForm",baseForm);
    return mapping.findForward("success");
  }

  /**
   * Scales the image to the given height and keeps its aspect ratio. For example, 800x600 at
   * height 150 gives a ratio of 0.25 and a width of 200.
   */
  private InputStream resizeImage(InputStream inputStream,int imageSize) throws IOException {
    // ImageIO.read returns null for formats it cannot decode, and the next line would then throw
    // NullPointerException.
    BufferedImage srcImage = ImageIO.read(inputStream);
    int srcWidth = srcImage.getWidth();
    int srcHeight = srcImage.getHeight();
    double ratio = (double)imageSize/(double)srcHeight;
    double temp = srcWidth * ratio;
    int newWidth = (int) Math.round(temp);
    // The scaled copy is drawn as plain RGB, whatever layout ImageIO read the source with.
    BufferedImage scaledImage = new BufferedImage(newWidth,imageSize,BufferedImage.TYPE_INT_RGB);
    Graphics2D g = scaledImage.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION,RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
    g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
    g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING,RenderingHints.VALUE_COLOR_RENDER_QUALITY);
    g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS,RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    g.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_QUALITY);
    g.setRenderingHint(RenderingHints.KEY_DITHERING,RenderingHints.VALUE_DITHER_ENABLE);
    g.drawImage(srcImage,0,0,newWidth,imageSize,0,0,srcImage.getWidth(),srcImage.getHeight(), null);
    g.dispose();
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    // The output is always written as JPEG, whatever the uploaded format, while the stored
    // filename keeps its original extension.
    if (!ImageIO.write(scaledImage,"jpg",os)) {
      throw new IOException("No JPEG writer accepted the scaled image.");
    }
    // hang on to BOS as byte array then create new InputStream from it
    byte [] scaledImageContents = os.toByteArray();
    InputStream is = new ByteArrayInputStream(scaledImageContents);
    os.close();
    return is;
  }

}
