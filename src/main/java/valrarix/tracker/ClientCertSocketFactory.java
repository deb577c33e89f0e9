/*
 * Wraps a TLS SSLContext that presents the given client key managers and checks servers through a
 * CompositeTrustManager built from the given key store, so an HttpsURLConnection can use it as its
 * socket factory. The constructor initialises the context once. Every createSocket overload and
 * both cipher-suite queries then ask that same context for its socket factory and pass the call
 * through unchanged.
 */
package valrarix.tracker;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class ClientCertSocketFactory extends SSLSocketFactory {

	/**
	 * Built when the object is created; a checked NoSuchAlgorithmException from getInstance must
	 * be declared by every constructor, which is why the constructor's throws clause lists it.
	 */
	protected SSLContext sslContext = SSLContext.getInstance("TLS");

	public ClientCertSocketFactory(KeyManager[] keyManager, KeyStore keyStore, SecureRandom secureRandom) 
			throws KeyManagementException, NoSuchAlgorithmException
	{
		// A null key store reaches TrustManagerFactory.init as null, which means the platform
		// default trust store, so the composite then holds the default trust managers twice.
		sslContext.init(keyManager, new TrustManager[] { 
			new CompositeTrustManager(keyStore)
		}, secureRandom);
	}
	
	@Override
	public Socket createSocket() throws IOException 
	{
		return sslContext.getSocketFactory().createSocket();
	}
	
	@Override
	public Socket createSocket(String host, int port) throws IOException 
	{
		return sslContext.getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
			throws IOException 
	{
		return sslContext.getSocketFactory().createSocket(host, port, localHost, localPort);
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException 
	{
		return sslContext.getSocketFactory().createSocket(host, port);
	}

	@Override
	public Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException 
	{
		return sslContext.getSocketFactory().createSocket(address, port, localAddress, localPort);
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose)
			throws IOException 
	{
		return sslContext.getSocketFactory().createSocket(s, host, port, autoClose);
	}

	@Override
	public String[] getDefaultCipherSuites() 
	{
		return sslContext.getSocketFactory().getDefaultCipherSuites();
	}

	@Override
	public String[] getSupportedCipherSuites() 
	{
		return sslContext.getSocketFactory().getSupportedCipherSuites();
	}

}
