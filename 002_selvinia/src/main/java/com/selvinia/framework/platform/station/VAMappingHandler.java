/*
 * Answers one request code by reading the address-mapping map and list from the
 * IPAddrTransformerServer singleton and returning both together in a success response. Any other
 * request code gets a generic framework error code with no payload.
 */
package com.selvinia.framework.platform.station;

import com.selvinia.framework.communication.GenericRequest;
import com.selvinia.framework.communication.GenericRequestRoutine;
import com.selvinia.framework.communication.GenericResponse;
import com.selvinia.framework.communication.ResponseObject;
import com.selvinia.framework.utils.IPAddrTransformerServer;
import com.selvinia.framework.utils.VAMappingValue;

import java.util.List;
import java.util.Map;

public class VAMappingHandler implements GenericRequestRoutine{

    @Override
    public GenericResponse processRequest(GenericRequest request) {
        String requestCode = request.getRequestCode();
        ResponseObject responseObject = null;

        if("koban.vamapping.Q0000601".equals(requestCode)){
            Map<Long, VAMappingValue> vamap = IPAddrTransformerServer.getInstance().getVAMappingMap();
            List<VAMappingValue> valist = IPAddrTransformerServer.getInstance().getVAMappingList();
            
            // Both collections must be present. If either is null, the caller gets E0000601 with a
            // null payload instead of a partial result.
            if(vamap != null && valist != null){
                // Index 0 holds the map keyed by Long and index 1 holds the list, so a reader must
                // unpack the payload in that order.
                Object[] payload = new Object[2];
                payload[0] = vamap;
                payload[1] = valist;
                responseObject = new ResponseObject("koban.vamapping.S0000601",payload);
            }else{
                responseObject = new ResponseObject("koban.vamapping.E0000601",null);
            }
            
        }else{
            responseObject = new ResponseObject("com.selvinia.framework.E0000020",null);
        }
        return responseObject;
    }

}
