/*
 * Sends a REST request that either carries an image as multipart data or uses ordinary fields,
 * authenticates with a configured token header, and parses JSON responses. Errors are mapped by
 * HTTP status: 401 forces token expiry and a retry, 404 becomes a not-found error, and other
 * errors may be read from the response body.
 */
package SymeRia;

public class ImageUploadRequest extends RestRequest {
	private boolean isPaginateEnabled = false;

	@Override
	public void addField(String name, String value) throws DataException {
		// With an image path set, the value becomes the payload and the transport is replaced by a
		// multipart one, so the name argument is unused.
		if (!StringUtil.isNullOrEmpty(request.getImagePath())) {
			setPayload(value);
			request.setContentType("multipart/form-data; boundary=----WebKitFormBoundary7MA4YWxkTrZu0gW");
			attachImage(request.getImagePath());
		} else {
			super.addField(name, value);
		}
	}
	
	@Override
    public ResponseParser build() throws DataException {
    	JsonResponseParser parser =  new JsonResponseParser(config);
    	parser.settings.setSeparator('_');
    	parser.settings.setLevel(1);
    	
    	// The next-page link path is only set when enablePagination was called before build.
    	if (isPaginateEnabled) {
    		parser.settings.setNextPageLink("/json/meta/pagination/links/next");
    	}
    	
    	parser.initialize();
		parser.settings.setRequest(this);
		return parser;
    }
	
	@Override
	public void applyAuthHeaders() throws DataException {
		// The token header is appended to the configured sensitive parameter list.
		request.setSensitiveParams(config.getString("sensitiveurlparams") + ",X-Auth-Token");
		request.setHeader("X-Auth-Token", config.getString("token"));
	}

	@Override
	public void handleError(Exception ex) throws DataException {
		if (this.transport.getStatusCode() == 401) {
			ConnectionSettings connection = (ConnectionSettings) config.getObject("connection");
			// expiresin is saved as 1 before the retry is raised.
			connection.set("expiresin", "1");
			connection.save();
			
			String refreshNotice = StringUtil.matches(connection.get("InitiateOAuth"), "refresh")
					? "Refreshing Tokens is not supported! "
					: "";
			RetryException retry = new RetryException("429",
							"[401] " + refreshNotice + "Request Unauthorized!");
			
			retry.setRetryCount(1);
			throw retry;
		} else if (this.transport.getStatusCode() == 404) {
			throw new NotFoundException(StringUtil.getMessage(ex));
			
		} else if ((ex == null && options.getErrorMode() == 0) || (options.getErrorMode() == 1)) {
			// The error body is parsed leniently, with the debug log attached.
			ErrorResponseParser unmarshaller =  new ErrorResponseParser(this.transport.getContent(), request);
			unmarshaller.setLenient(true);
			unmarshaller.setLog(this.debug.getLog());
			
			if (!StringUtil.isNullOrEmpty(config.getString("__httptestfile"))) {
				this.debug.flush();
			}
			
			int errorcode = -1;
			
			// A code that fails to parse, or throws while parsing, becomes -1.
			try {
				errorcode = StringUtil.parseInt(unmarshaller.getCode(), -1);
			} catch (Exception e) {
				errorcode = -1;
			}
			// Example: status 200 with code "0" or an unparsable code gives 0 or -1, so handling
			// ends quietly; code 404 in a 200 body falls through.
			if (((errorcode == -1) || (errorcode <= 99)
					|| (errorcode >= 999)) && (this.transport.getStatusCode() / 100) == 2) {
				return;
			}

			// A body with no message ends handling without throwing.
			if (!StringUtil.isNullOrEmpty(unmarshaller.getMessage())) {
				throw new DataException("500", unmarshaller.getMessage());
			}
		} else {
			super.handleError(ex);
		}
	}
 
	public void attachImage(String path) throws DataException {
		transport = new MultipartTransport(request);
		transport.setRequest(this);
		transport.addPart("image_file", path); 
	}
	
	public void enablePagination() {
		isPaginateEnabled = true;
	}

}
