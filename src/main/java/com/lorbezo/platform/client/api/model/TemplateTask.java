/*
 * Pairs a saved template file with the file name its processed output gets. Only the annotated
 * fields are mapped to JSON.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class TemplateTask extends ApiModel {

    @JsonProperty("templateFile")
    private SavedRemoteObject mTemplateFile;

    @JsonProperty("processedFilename")
    private String mProcessedFileName;

    private TemplateTask() { }

    public TemplateTask(SavedRemoteObject templateFile, String processedFilename) {
        this.mTemplateFile = templateFile;
        this.mProcessedFileName = processedFilename;
    }

    public SavedRemoteObject getTemplateFile() {
        return mTemplateFile;
    }

    public String getProcessedFileName() {
        return mProcessedFileName;
    }

    /**
     * True when the processed name equals the template's own file name exactly, including case,
     * such as "run.cfg" for both. A null processed name throws NullPointerException.
     */
    public boolean overwritesDownloadedFile() {
        return mProcessedFileName.equals(mTemplateFile.getFileName());
    }

}
