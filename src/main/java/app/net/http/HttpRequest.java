/*
 * Abstract request that HttpStack executes. Subclasses give the URL, headers, body parameters and
 * timeout. Method, content type and encoding default to a form-encoded UTF-8 POST.
 */
package app.net.http;

import java.util.Map;

public abstract class HttpRequest {
    
    
    public abstract String getUrl();
    
    public abstract Map<String, String> getHeaders();
    
    public abstract Map<String, String> getBodyParams();
    
    public abstract int getTimeoutMs();
    
    /**
     * @return 1, which is POST
     */
    
    public int getMethod() {
    	
    	return 1;
    }
    
    /**
     * @return application/x-www-form-urlencoded; charset 
     */
    
    public String getBodyContentType() {
    	
        // Overriding getParamsEncoding changes both this charset and the encoding HttpStack uses
        // for the body.
        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
    }
    
    /**
     * @return UTF-8 
     */
    
    public String getParamsEncoding() {
    	
        return "UTF-8";
    }
}
