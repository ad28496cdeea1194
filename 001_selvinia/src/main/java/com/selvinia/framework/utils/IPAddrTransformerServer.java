package com.selvinia.framework.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the virtual address mappings of the server, by id and in order. No setting of this
 * program defines a mapping, so both start empty.
 */
public class IPAddrTransformerServer
{
  private static IPAddrTransformerServer instance = new IPAddrTransformerServer();

  private Map<Long, VAMappingValue> vaMappingMap = new HashMap<Long, VAMappingValue>();

  private List<VAMappingValue> vaMappingList = new ArrayList<VAMappingValue>();

  private IPAddrTransformerServer()
  {
  }

  public static IPAddrTransformerServer getInstance()
  {
    return instance;
  }

  public Map<Long, VAMappingValue> getVAMappingMap()
  {
    return vaMappingMap;
  }

  public List<VAMappingValue> getVAMappingList()
  {
    return vaMappingList;
  }
}
