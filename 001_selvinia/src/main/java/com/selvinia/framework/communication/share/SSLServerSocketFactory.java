package com.selvinia.framework.communication.share;

import javax.rmi.ssl.SslRMIServerSocketFactory;

/**
 * Server socket factory of the RMI objects exported over SSL.
 */
public class SSLServerSocketFactory extends SslRMIServerSocketFactory
{
}
