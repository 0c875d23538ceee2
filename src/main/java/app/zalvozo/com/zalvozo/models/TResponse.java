/*
 * A plain holder with no logic: hasError starts false and responseContent null until the setters
 * run. A fresh instance therefore reads as a success with no body.
 */
package app.zalvozo.com.zalvozo.models;

/**
 * What a background fetch hands back: the body it read, or hasError when it read none.
 */
public class TResponse<T> {

    private boolean hasError;
    private T responseContent;

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public T getResponseContent() {
        return responseContent;
    }

    public void setResponseContent(T responseContent) {
        this.responseContent = responseContent;
    }
}
