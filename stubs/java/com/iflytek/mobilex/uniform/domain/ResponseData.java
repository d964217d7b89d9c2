// Working replacement for the hybrid framework's server answer: the answer's text.
package com.iflytek.mobilex.uniform.domain;

public class ResponseData {

    private final String result;

    public ResponseData(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
