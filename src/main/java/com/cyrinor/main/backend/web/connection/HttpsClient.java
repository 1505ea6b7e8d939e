package com.cyrinor.main.backend.web.connection;

/**
 * Facts about the server's HTTPS certificate.
 */
public class HttpsClient {

	/**
	 * When the server certificate is next due (epoch millis, 2030-01-01 UTC). Debug builds warn
	 * two months ahead.
	 */
	public static long NEXT_VALID_CERTIFICATION = 1893456000000L;
}
