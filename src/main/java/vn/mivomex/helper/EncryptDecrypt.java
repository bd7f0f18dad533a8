/*
 * XORs each character with one key character, using the default when the key is zero; applying it
 * twice with the same key restores the text.
 */
package vn.mivomex.helper;

public class EncryptDecrypt {
	private  final static char DEFAULT_KEY = 'l';
	
    public static String xorEncryption(String text, char aKey) {
    	String xor_Result = "";
    	
    	char key;
    	if (aKey == 0)
    		key = DEFAULT_KEY;
    	else
    		key = aKey;
    	
        for (int i = 0; i < text.length(); i++) {
            xor_Result += (char) (text.charAt(i) ^ key); 
        }
        
        return xor_Result;
    }
}
