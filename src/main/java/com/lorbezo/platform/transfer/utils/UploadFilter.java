/*
 * Decides for each file whether it should be uploaded; ALWAYS accepts every file without
 * inspecting it.
 */
package com.lorbezo.platform.transfer.utils;

import java.io.File;
import java.io.IOException;

public interface UploadFilter {
    boolean shouldUpload(File file) throws IOException;
    
    public static final UploadFilter ALWAYS = new UploadFilter() {
        
        @Override
        public boolean shouldUpload(File file) throws IOException {
            return true;
        }
    };

}
