package valrarix.tracker;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager 
{

	protected ArrayList trustManagers = new ArrayList();
	
	protected CompositeTrustManager(KeyStore... additionalKeyStores) 
	{
        final ArrayList<TrustManagerFactory> tmfs = new ArrayList<TrustManagerFactory>();
        try
        {
	        // Using null here initialises the TMF with the default trust store.
	        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        tmf.init((KeyStore) null);
	        tmfs.add(tmf);
	        
	        // Add additional key stores
	        for (KeyStore keyStore : additionalKeyStores) {
	        	TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        	factory.init(keyStore);
	        	tmfs.add(factory);
	        }
        }
	    catch (Exception e)
	    {
	    	throw new RuntimeException(e);
	    }
	        
	    // Iterate over the trust managers, looking for ones that are X509TrustManagers
	    for (TrustManagerFactory tmf : tmfs) {
	    	TrustManager tms[] = tmf.getTrustManagers();
	    	for (TrustManager tm : tms) {
	    		if (tm instanceof X509TrustManager) {
	    			trustManagers.add((X509TrustManager) tm);
	    		}
	    	}
	    }

	    if (trustManagers.size() == 0)
	    	throw new RuntimeException("Couldn't find any X509TrustManagers");
	}

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException 
	{
		// Use first trust manager for client certificates
		((X509TrustManager) trustManagers.get(0)).checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
	{
		// Try the server side certificates against our trust manager list
	    for (X509TrustManager trustManager : (ArrayList<X509TrustManager>) trustManagers) 
	    {
	    	try 
	    	{
				trustManager.checkServerTrusted(chain, authType);
	    	    // If no exception is thrown, treat this as a success case and we're trusted
	    	    return;
	    	}
	    	catch (CertificateException e)
	    	{
	    	    // Nothing - continue through loop
	    	}
	    }
	    
	    // No trust manager trusted this certificate, throw exception
		throw new CertificateException();
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() 
	{
		ArrayList issuers = new ArrayList();
        for (X509TrustManager trustManager : (ArrayList<X509TrustManager>) trustManagers) 
        {
        	issuers.addAll(Arrays.asList(trustManager.getAcceptedIssuers()));
        }
        return (X509Certificate[]) issuers.toArray(new X509Certificate[issuers.size()]);
	}

}
