/*
 * Contract for writing an input stream to a storage location and for building a URL for a stored
 * file; both methods may throw any exception.
 */
package com.dalsara.commerce.businessobjects.storage;

import com.dalsara.commerce.businessobjects.core.BusinessProcessor;

import java.io.InputStream;
import java.util.Map;

public interface FileStorageProcessor extends BusinessProcessor
{
    public String urlForFile(String applicationPath,String context,String path) throws Exception;
    public Map storeFile(final InputStream fileIS,final String fileLocation,final String context) throws Exception;
}
