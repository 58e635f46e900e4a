package android.core.compat.bean;

import org.xutils.http.annotation.HttpResponse;

/**
 * Every server answer: a status (ResponseCode) and the result as JSON text.
 */
@HttpResponse(parser = CustomResponseParser.class)
public class ResponseBean {
    private int status;
    private String result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
