/*
 * Holder for two SSL choices, a self-signed-certificate flag and a hostname check, set through
 * setters and attached to a RequestBean.
 */
package org.valrerio.restclient.bean;

public class SSLReqBean {
	private boolean trustSelfSignedCert;
	private SSLHostnameVerifier hostNameVerifier;

	public void setTrustSelfSignedCert(boolean trustSelfSignedCert) {
		this.trustSelfSignedCert = trustSelfSignedCert;
	}

	public void setHostNameVerifier(SSLHostnameVerifier hostNameVerifier) {
		this.hostNameVerifier = hostNameVerifier;
	}
}
