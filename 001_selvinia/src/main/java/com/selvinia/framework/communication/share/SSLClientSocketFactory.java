package com.selvinia.framework.communication.share;

import javax.rmi.ssl.SslRMIClientSocketFactory;

/**
 * Client socket factory of the RMI objects exported over SSL.
 */
public class SSLClientSocketFactory extends SslRMIClientSocketFactory
{
}
