package com.selvinia.framework.utils;

import java.io.Serializable;

/**
 * One virtual address mapping of the server.
 */
public class VAMappingValue implements Serializable
{
}
