/*
 * Wraps a JSON object whose values nest three string-keyed levels deep and end in lists of
 * analysis entries, each holding an analysis code, version and version code. The @JsonCreator
 * constructor stores the nested map as Jackson delivers it, and getMap returns that same map.
 * Callers reach a list with map.get(a).get(b).get(c).
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public class SPubIBTAnalysisMap extends ApiModel {
    private Map<String, Map<String, Map<String, List<SPubIBTAnalysis>>>> mMap;

    @JsonCreator
    public SPubIBTAnalysisMap(Map<String, Map<String, Map<String, List<SPubIBTAnalysis>>>> map) {
        mMap = map;
    }

    public Map<String, Map<String, Map<String, List<SPubIBTAnalysis>>>> getMap() {
        return mMap;
    }

    public static class SPubIBTAnalysis {
        @JsonProperty("analysisCode")
        private String mAnalysisCode;

        @JsonProperty("analysisVersion")
        private String mAnalysisVersion;

        @JsonProperty("analysisVersionCode")
        private String mAnalysisVersionCode;

        /**
         * Withers set one field and return this, so an entry can be built in a single chain. The
         * version has no wither and is filled only from JSON.
         */
        public SPubIBTAnalysis withAnalysisCode(String analysisCode) {
            this.mAnalysisCode = analysisCode;
            return this;
        }

        public SPubIBTAnalysis withAnalysisVersionCode(String analysisVersionCode) {
            this.mAnalysisVersionCode = analysisVersionCode;
            return this;
        }

        public String getAnalysisCode() {
            return mAnalysisCode;
        }

        public String getAnalysisVersion() {
            return mAnalysisVersion;
        }

        public String getAnalysisVersionCode() {
            return mAnalysisVersionCode;
        }
    }
}
