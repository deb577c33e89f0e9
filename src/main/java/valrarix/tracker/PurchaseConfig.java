/*
 * Holds the server address, signing secret and TLS settings that PurchaseSyncThread reads when it
 * builds requests. Store bytes are taken from an in-memory array first, then a raw resource id,
 * then an asset name. A StringSource is preferred over a plain password string. Every open and
 * password getter returns null while the config is not enabled. The trust store falls back to the
 * client key's password and store type when its own are empty.
 */
package valrarix.tracker;

import android.content.Context;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URI;
import java.security.KeyStore;

public class PurchaseConfig 
{
	public int projectId;
	
	public URI serverUri;
	public String signingSecret;
	public boolean trustAllHostnames;
	
	public byte[] clientKeyStoreData;
	public byte[] trustStoreData;
	
	/**
	 * Values above -1 are opened as raw resource ids, so 0 counts as an id; -1 or lower moves on
	 * to the asset name.
	 */
	public int clientKeyStoreRes;
	public int trustStoreRes;
	
	public String clientKeyStoreAsset;
	public String trustStoreAsset;

	public String clientKeyPassword;
	public String trustPassword;
	
	public StringSource clientKeyPasswordSource;
	public StringSource trustPasswordSource;
	
	public String keyStoreType;
	public String trustStoreType;
	
	private boolean enabled;
	
	InputStream openClientKeyStream(Context context)
	{
		if (!isEnabled())
			return null;

		if (clientKeyStoreData != null)
		{
		    return new ByteArrayInputStream(clientKeyStoreData);
		}
		else if (clientKeyStoreRes > -1)
		{
		    return context.getResources().openRawResource(clientKeyStoreRes);
		}
		else if (!TextUtils.isEmpty(clientKeyStoreAsset))
		{
			// An asset that fails to open yields null, the same as having no source.
			try
			{
				return context.getAssets().open(clientKeyStoreAsset);
			}
			catch (Exception err)
			{
			}
		}
		
		return null; 
	}
	
	boolean isEnabled()
	{
		return enabled;
	}
	
	InputStream openTrustStream(Context context)
	{
		if (!isEnabled())
			return null;
		
		if (trustStoreData != null)
		{
		    return new ByteArrayInputStream(trustStoreData);
		}
		else if (trustStoreRes > -1)
		{
		    return context.getResources().openRawResource(trustStoreRes);
		}
		else if (!TextUtils.isEmpty(trustStoreAsset))
		{
			try
			{
				return context.getAssets().open(trustStoreAsset);
			}
			catch (Exception err)
			{
			}
		}
		
		return null;
	}
	
	String getClientKeyPassword()
	{
		if (!isEnabled())
			return null;
		
		if (clientKeyPasswordSource != null)
			return clientKeyPasswordSource.getSecret();
		
		return clientKeyPassword;
	}
	
	String getTrustPassword()
	{
		if (!isEnabled())
			return null;
		
		if (trustPasswordSource != null)
			return trustPasswordSource.getSecret();
		
		// An empty trust password falls back to the client key password, so one password can serve
		// both stores.
		if (!TextUtils.isEmpty(trustPassword))
			return trustPassword;
		
		return getClientKeyPassword();
	}
	
	String getKeyStoreType()
	{
		if (!TextUtils.isEmpty(keyStoreType))
			return keyStoreType;
		
		return KeyStore.getDefaultType();
	}
	
	/**
	 * An empty trust store type inherits the key store type, which itself defaults to
	 * KeyStore.getDefaultType().
	 */
	String getTrustStoreType()
	{
		if (!TextUtils.isEmpty(trustStoreType))
			return trustStoreType;

		return getKeyStoreType();
	}
	
	
	
}
