/*
 * Turns strings into shifted, Base64-encoded text and back. encodeData adds a random 4-byte header
 * and adds one random shift to every byte. decodeData checks the header, rebuilds the shift from
 * bytes 2 and 3 and subtracts it. The string methods wrap these two with getBytes, new String and
 * Base64, and both Base64 paths use java.util.Base64 on API 26 and up and android.util.Base64
 * below it.
 */
package com.ixtelix.myaddress.services.helpers;

import android.os.Build;

import java.util.Base64;
import java.util.Random;

public class EncodingHelper {
    public static String bytesToBase64String(byte[] data){
        // java.util.Base64 exists only from API 26. The android.util path with DEFAULT wraps long
        // output and ends it with a newline, so the text can differ by OS version though both
        // decode the same.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                Base64.getEncoder().encodeToString(data) :
                android.util.Base64.encodeToString(data, android.util.Base64.DEFAULT);
    }

    public static byte[] encodeString(String data){
        if(data == null)
            return null;
        // getBytes here and the String constructor in decodeBase64String both use the platform
        // default charset.
        return encodeData(data.getBytes());
    }
    public static String encodeStringToString(String data){
        return bytesToBase64String(encodeString(data));
    }

    public static String decodeBase64String(String base64String) throws Exception{
        if(base64String == null)
            return null;
        byte[] rawData = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ?
                Base64.getDecoder().decode(base64String) :
                android.util.Base64.decode(base64String, android.util.Base64.DEFAULT);
        return new String(decodeData(rawData));
    }

    // Header: byte 0 is a multiple of 3, byte 1 a multiple of 5, bytes 2 and 3 sum to the shift added to every data byte.
    public static byte[] encodeData(byte[] rawData){
        byte[] data;
        byte dataDigit;

        Random random = new Random();
        // The shift is 17 plus nextInt(109), so 17 to 125, and encodingBinary is 0 to the shift.
        // For example, shift 40 and binary 15 store 25 and 15.
        byte encodingByte = (byte) (17 + random.nextInt(110 - 1));
        byte encodingBinary = (byte) (random.nextInt(encodingByte + 1));

        data = new byte[rawData.length + 4];

        byte modulusBy3Byte = (byte)(random.nextInt(100) + 1);
        // Rounds up to the next multiple of 3, moving a full step when the value is already a
        // multiple: 7 becomes 9 and 9 becomes 12, so the byte stays within 3 to 102.
        modulusBy3Byte = (byte) (modulusBy3Byte + (3 - modulusBy3Byte % 3));
        byte modulusBy5Byte = (byte) (random.nextInt(100) + 1);
        // The same rounding by 5 gives 5 to 105, still below the byte limit of 127.
        modulusBy5Byte = (byte) (modulusBy5Byte + (5 - modulusBy5Byte % 5));

        data[0] = modulusBy3Byte;
        data[1] = modulusBy5Byte;
        data[2] = (byte) (encodingByte - encodingBinary);
        data[3] = encodingBinary;

        for(int i = 0 ; i < rawData.length ; i++){
            dataDigit = rawData[i];
            // The sum is cast back to a byte and may wrap; decodeData subtracts with the same
            // wraparound, so every byte value comes back unchanged.
            data[i+4] = (byte) (encodingByte + dataDigit);
        }

        return data;
    }

    public static byte[] decodeData(byte[] encodedData) throws Exception{
        byte[] deEncodedData;
        byte byteDigit;
        int lengthOfHeaderAndEncoding = 5;

        // Input needs the 4 header bytes plus at least one payload byte.
        if(encodedData.length < lengthOfHeaderAndEncoding){
            throw new Exception("Header or encoding bytes are missing");
        }
        byte modulusBy3Byte = encodedData[0];
        byte modulusBy5Byte = encodedData[1];
        // Only the divisibility of bytes 0 and 1 is checked; their values are otherwise unused.
        if((modulusBy3Byte%3) != 0 || (modulusBy5Byte%5) != 0){
            throw new Exception("Header is not correct");
        }

        // Adding bytes 2 and 3 rebuilds the shift, wrapping in byte arithmetic as encodeData did.
        byte encodingByte = (byte) (encodedData[2] + encodedData[3]);

        // The output is 4 bytes shorter than the input, one byte per payload byte.
        deEncodedData = new byte[encodedData.length - (lengthOfHeaderAndEncoding-1)];

        for(int i = 0 ; i < deEncodedData.length ; i++){
            byteDigit = encodedData[i + (lengthOfHeaderAndEncoding-1)];
            deEncodedData[i] = (byte) (byteDigit - encodingByte);
        }

        return deEncodedData;
    }
}
