package com.cyvetix.cultour.model;

/**
 * One result of a speech recognition session, handed to RecognitionListener: the candidate
 * texts (best first) and the raw JSON the recognizer gave.
 */
public class RecogResult {

    private String[] resultsRecognition;
    private String origalJson;

    public String[] getResultsRecognition() {
        return resultsRecognition;
    }

    public void setResultsRecognition(String[] resultsRecognition) {
        this.resultsRecognition = resultsRecognition;
    }

    public String getOrigalJson() {
        return origalJson;
    }

    public void setOrigalJson(String origalJson) {
        this.origalJson = origalJson;
    }
}
