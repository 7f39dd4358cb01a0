package com.syderio.mediport.communicator.transport;

import com.syderio.mediport.communicator.config.MGConfig;

/**
 * Creates the remote client implementation named in the configuration
 * (MGConfig.REMOTECLIENT_CLASSNAME).
 */
public class RemoteClientFactory {

	/**
	 * @param pClassName class of the implementation; it must implement
	 *        MGConfig.REMOTECLIENT_INTERFACE_CLASSNAME
	 * @return a new instance of the implementation
	 * @throws RemoteClientException if the class cannot be created
	 */
	public static IRemoteClient getRemoteClient(String pClassName) throws RemoteClientException {
		try {
			Class lClass = Class.forName(pClassName);
			if (!Class.forName(MGConfig.REMOTECLIENT_INTERFACE_CLASSNAME).isAssignableFrom(lClass)) {
				throw new RemoteClientException("E2940: Remote client[" + pClassName + "] is no " + MGConfig.REMOTECLIENT_INTERFACE_CLASSNAME);
			}
			return (IRemoteClient) lClass.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException ex) {
			throw new RemoteClientException("E2941: Remote client[" + pClassName + "] cannot be created [" + ex + "]");
		}
	}
}
