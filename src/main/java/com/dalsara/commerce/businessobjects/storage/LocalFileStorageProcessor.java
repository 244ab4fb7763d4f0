/*
 * Writes an uploaded stream to a local file path, and builds a file URL by joining a base URL and
 * a file name.
 */
package com.dalsara.commerce.businessobjects.storage;

import com.dalsara.commerce.businessobjects.core.BaseBusinessProcessor;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LocalFileStorageProcessor extends BaseBusinessProcessor implements FileStorageProcessor
{
    private Log log = LogFactory.getLog(LocalFileStorageProcessor.class);

    /**
     * Copies the stream in 2048-byte chunks until read returns no more bytes, then closes both
     * streams and returns an empty map. The caller's stream is closed here, so it cannot be
     * reused. FileOutputStream throws if the path's directory does not exist.
     */
    public Map storeFile(final InputStream fileIS,final String fullPathForFile,final String context) throws Exception
    {
        log.info("Storing file locally: " + fullPathForFile);
        Map results = new HashMap();
        OutputStream output = new FileOutputStream(fullPathForFile);
        int cnt;
        byte[] buf = new byte[2048];
        while ((cnt = fileIS.read(buf)) > 0)
        {
            output.write(buf, 0, cnt);
        }
        output.close();
        fileIS.close();
        return results;
    }

    /**
     * Only the first two arguments are used. For example, "/images/" and "a.png" give
     * "/images/a.png". No separator is added, so the base must end with one.
     */
    public String urlForFile(String imagePathURL,String filename,String fileType) throws Exception
    {
        return imagePathURL + filename;
    }
}
