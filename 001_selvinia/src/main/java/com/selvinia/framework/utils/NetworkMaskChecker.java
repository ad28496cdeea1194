package com.selvinia.framework.utils;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * In order to check whether an IPV4 address falls in
 * a network range or not, use the class like this.
 *
 * <B>Note:</B> The number of bits set/unset for network
 * mask should be a contineous set.
 *
 * <B>Example:</B>
 * <code>
 *  NetworkMaskChecker networkChecker =
 *       new NetworkMaskChecker( "127.1.2.0", "255.255.255.0" );
 *  System.out.println( " In range "+
 *                          networkChecker.checkHost( "127.1.2.5") );
 * </code>
 */
public class NetworkMaskChecker implements Serializable {

    /**
     * Binary representations of the four octets of the base address,
     * the host address and the subnet mask.
     */
    private String[] baseIPTokens;
    private String[] hostIPTokens;
    private String[] subNetTokens;

    private String subNet;
    private String baseIP;
    private String completeHost = "";
    private String completeBase = "";

    private int errorStatus;
    // the error status of the base address and the mask alone
    private int baseErrorStatus;


    /**
     * Contructs the Object
     *
     * @param baseIP: (base) Ip Address of the network tobe compared with
     * @param sub: Iptoken which specifies the subnet mask.
     */
    public NetworkMaskChecker( String baseIP, String sub  ) {
        this.baseIPTokens = tokenize( baseIP );
        this.baseIP = baseIP;
        this.subNet = sub;
        this.subNetTokens = tokenize( sub );
        this.baseErrorStatus = errorStatus;
    }


    /**
     * Returns the network details used in the object
     */
    public String toString() {
        return   new StringBuffer().append( baseIP ).append("/").append( subNet ).toString();
    }



    /**
     * This routine will take the host ipaddress you need to check
     * whether it is in the valid range of the network used to create the
     * object.
     *
     * @param comparableIPAddress
     * @return boolean status match=true not match=false
     */
    public boolean checkHost( String comparableIPAddress ) {

        // padGetCompleteString appends to these fields, so they are cleared first; otherwise a
        // second call would compare strings longer than 32 bits.
        completeHost = "";
        completeBase = "";
        // an error of an earlier host does not count for this one
        errorStatus = baseErrorStatus;
        hostIPTokens = tokenize( comparableIPAddress );

        // An error from parsing the base, the mask or this host makes the check return false.
        if ( errorStatus == 1 ) {
            return false;
        }
        int bound;

        // a mask of all ones has no zero bit: all 32 bits must match
        if ( ( bound = convertToCount( subNet ) ) == -1 ) {
            bound = 32;
        }

        padGetCompleteString();


        return compare( bound );
    }

    /**
     * Returns the number of leading one bits of the subnet mask,
     * or -1 if the mask has no zero bit.
     *
     * @param ip
     * @return int
     */
    private int convertToCount( String ip ) {
        int bound;
        StringBuffer _buffer = new StringBuffer();

       _buffer.append( subNetTokens[ 0 ] );
       _buffer.append( subNetTokens[ 1 ] );
       _buffer.append( subNetTokens[ 2 ] );
       _buffer.append( subNetTokens[ 3 ] );
       _buffer.append( getPad( 32 - _buffer.toString().length() ) );
       bound = _buffer.toString().indexOf("0" );
       return bound;
    }

    /**
     * This method pads the incompletely compolete 32-bit binary string and
     * forms the host string and the base string.
     */
    private void padGetCompleteString() {

        for ( int index = 0; index < 4; index ++ ) {
            int pad = 0;
            // Integer.toBinaryString drops leading zeros, e.g. 5 becomes "101", so each octet is
            // left-padded to 8 bits ("00000101") before the 32-bit strings are built.
            if ( hostIPTokens[ index ].length() < 8 ) {
                pad = 8 - hostIPTokens[ index ].length();
                String padVal = getPad( pad );
                hostIPTokens[ index ] = new StringBuffer().append( padVal ).append( hostIPTokens[ index ] ).toString();
            }
            completeHost = new StringBuffer().append( completeHost ).append( hostIPTokens[ index ] ).toString();
            if ( baseIPTokens[ index ].length() < 8 ) {
                pad = 8 - baseIPTokens[ index ].length();
                String padVal = getPad( pad );
                baseIPTokens[ index ] = new StringBuffer().append( padVal ).append( baseIPTokens[ index ] ).toString();
            }
            completeBase = new StringBuffer().append( completeBase ).append( baseIPTokens[ index ] ).toString();
        }
    }

    /**
     * This method is to generate the pad string. Pad string is zero strings
     * @param pad
     */
    private String getPad( int pad ) {

        String padVal = "";
        for ( int index = 0; index < pad; index ++ ) {
            padVal = new StringBuffer().append( padVal ).append( "0" ).toString();
        }
        return padVal;
    }


    /**
     * This method tokenizes is ipaddress string and store 4 tockens in the array and return.
     * if no error appears in the tokenizing or converting to binary representation.
     *
     * @param ipAddress the  input ipaddress to be comapared or reserved used for masking
     * @return String[]
    */
    private String[] tokenize( String ipAddress ) {
        String[] ipTokens = new String[ 4 ];
        StringTokenizer _tokenizer = new StringTokenizer( ipAddress, "." );
        // Any count other than four is an error; extra tokens are skipped by the loop below.
        if ( _tokenizer.countTokens() != 4 ) {
            errorStatus = 1;
        }
        int index = 0;
        while ( index < 4 && _tokenizer.hasMoreElements() ) {
            try {
                String val = ( String ) _tokenizer.nextElement();
                if ( Integer.parseInt( val ) > 255 ) {
                     errorStatus = 1;
                }
                ipTokens[ index ] = Integer.toBinaryString( Integer.parseInt( val  ) );
                index++;
            }
            catch( NumberFormatException err ) {
                errorStatus = 1;
            }
        }
        return ipTokens;
    }


    /**
     * This method compares two binary strings upto given bounded numbers.
     *
     * @param bound
     * @return boolean
     */
    private boolean compare( final int bound ) {

        if ( completeHost.substring( 0, bound ).equals( completeBase.substring( 0, bound ) ) ) {
            return true;
        }
        return false;
    }

    /**
     * This method returns the error status code. 0 success 1 error
     * @return int
     */
    public int getErrorStatus() {

        return this.errorStatus;
    }

    /**
     *Returns the base ip used in the object creatio
     * @return String
     */
    public String getBaseIP() {

        return this.baseIP;
    }

    /**
     * Returns the number of leading one bits of the subnet mask
     * @return int
     */
    public int getSubnet() {
        // Returns -1 when the mask is all ones.
        return this.convertToCount( this.subNet );
    }
}
