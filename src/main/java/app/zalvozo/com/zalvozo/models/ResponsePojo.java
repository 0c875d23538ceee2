/*
 * Holds one JSON answer bound by Jackson: an error string and a payload of the caller's chosen
 * type. Properties beyond these two are ignored rather than failing the bind.
 */
package app.zalvozo.com.zalvozo.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * An API answer: its error text and its data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponsePojo<T> {

    private String error;
    private T data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
