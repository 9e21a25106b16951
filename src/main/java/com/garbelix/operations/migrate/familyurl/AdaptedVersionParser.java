/*
 * Turns an XML-wrapped, encrypted configuration into verified plain text, returning null whenever
 * a step fails. The text of the first data element is AES-decrypted with a key and IV that are
 * themselves recovered through RSAUtil from fixed encoded strings. The decrypted bytes are then
 * split into a version header, a length-prefixed signature and the configuration body. The body is
 * returned only if RSAUtil.verifyRsaSign accepts its MD5 against that signature.
 */
package com.garbelix.operations.migrate.familyurl;

import com.garbelix.operations.migrate.utils.AESUtils;
import com.garbelix.operations.migrate.utils.MD5;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.operations.utils.RSAUtil;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AdaptedVersionParser implements IParser {

    private static final String TAG = "AdaptedVersionParser";
    /**
     * The only format version accepted; the first four decrypted bytes must decode to this value.
     */
    private static final int VERSION = 1;

    @Override
    public String parse(String encryptData) {
        // Starts empty and stays empty if XML parsing throws, since that exception is logged
        // rather than returned, so decryption is still attempted on an empty string.
        String data = "";
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Refuse DOCTYPE declarations so no external entities get resolved
            try {
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // Used only when the factory does not support the DOCTYPE feature; entity
                // references are then left unexpanded instead.
                documentBuilderFactory.setExpandEntityReferences(false);
            }
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            Document document = documentBuilder
                    .parse(new ByteArrayInputStream(encryptData.getBytes(StandardCharsets.UTF_8)));
            NodeList nodeList = document.getElementsByTagName("data");

            if (nodeList == null || nodeList.getLength() == 0) {
                LogUtils.e(TAG, "parse config Xml error, not found data element.");
                return null;
            }
            // Only the first data element is read, and only its first child node, which is
            // expected to be the text; surrounding whitespace is trimmed before decryption.
            Node node = nodeList.item(0);
            data = node.getFirstChild().getNodeValue();
            data = data.trim();
        } catch (Exception e) {
            LogUtils.e(TAG, "parse config Xml error.", e);
        }
        // The key and rsaVi recoveries below are independent; a failure in either aborts the parse
        // with null before AES is tried.
        String rsaKey = null;
        try {
            rsaKey = RSAUtil.decryptWithRSA("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvy+yNAQqsGvvmx9QUqM8xmZ6dmzTln6ByDIE2NdPop+oAplXTPTqlauXNYVpzkFFmXv2VRyZzRwQ3q2Re42w34+leleBhNCSUsO/27aNtYAFRdaiy/w2VTS776F2xTPPq79tzPT6Dgp4kbLO2+DZ+W8lZWjUYyGf8YGkR3O9n7aXaSJ/DWqPeYzyoSvkhrrKQ0UdrvuvPuHLgTRQQnFV2SW7AF2m09rYAd1BRljoEC99TIJ5o97nSEiGTDFwEg3DvCxTJHr383r6OZiliIKpCAZgVpc56mj++9uwJ0CzBFoBGzW9W2WsqD1qBQSJLJcIHeE5FN0Geur7FYUmzzEGoQIDAQAB",
                    "BYDMF9O4O5QRIZVu/nHyAi6Si1Buib19h5iZJKGo7yQdTDj+h6ewm+Gzl9AGPYkYH6LFoHh9kt5bUDhnqgVZmS+AhkWa+HbUj+RknO0vQGKRtXXm3Rbk3pWKnheZCHInVTNf5EF4AR9WP+0ec6/TbH6snSfoixEBpcxN+AKeko9UawozHIGeRj9I02EBrYOuk8AmxmLdyfkoUQU0XjdL+34CLkA6wrTdnfekB9df6ykKRCDtl1olEVKClo2w3QMH1VdbYFpOPjEWEAsnki1uAR2vH7AqNRaPZ+PriFhCh+EfoGKf7ls3ur8mAkJoIrQYpc6pZyhtSWF6i+DgCJGWrQ==");
        } catch (Exception e) {
            LogUtils.e(TAG, "RSAUtil.decryptWithRSA rsaKey Plaint error!", e);
            return null;
        }
        String rsaVi = null;
        try {
            rsaVi = RSAUtil.decryptWithRSA("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvy+yNAQqsGvvmx9QUqM8xmZ6dmzTln6ByDIE2NdPop+oAplXTPTqlauXNYVpzkFFmXv2VRyZzRwQ3q2Re42w34+leleBhNCSUsO/27aNtYAFRdaiy/w2VTS776F2xTPPq79tzPT6Dgp4kbLO2+DZ+W8lZWjUYyGf8YGkR3O9n7aXaSJ/DWqPeYzyoSvkhrrKQ0UdrvuvPuHLgTRQQnFV2SW7AF2m09rYAd1BRljoEC99TIJ5o97nSEiGTDFwEg3DvCxTJHr383r6OZiliIKpCAZgVpc56mj++9uwJ0CzBFoBGzW9W2WsqD1qBQSJLJcIHeE5FN0Geur7FYUmzzEGoQIDAQAB",
                    "coqn3OmiZeCjY6liUuQRcS579EO6POIqVHF5g45ZRdUSpROEZMoFtnFL/RE8HJujM98GuPeq6MXLYyew7eYHe9s+5gIqpKetdnGBRA7GfXDBjZbfz06GtPKEzpsC1QrDplAhfBt13u+RjKkaD//ORls09BkzXnQi/DGxRdGlawU2jLWI5NAfsXjTm6lbEMS9YezQ/2ejVeVCSEwtdeV1Sbcu8VkjRJ7ZrzzEnnTI7itwprNpocp8RryUQNeLnMLqXqds4SxxRn95ddtzUhczIVL2XjqvK8bJi8YyL20FM8WhuzwxrP8j/8as0crVl2WaCLiTXr4UY2al+nFdq9Zrbw==");
        } catch (Exception e) {
            LogUtils.e(TAG, "RSAUtil.decryptWithRSA rsaVi Plaint error!", e);
            return null;
        }

        byte[] decrypt = null;
        try {
            // The second RSA result is passed as UTF-8 bytes, while the key is passed as a string.
            decrypt = AESUtils.decryptReturnBytes(data, rsaKey, rsaVi.getBytes(StandardCharsets.UTF_8));
            if (decrypt == null) {
                LogUtils.e(TAG, "decrypt error!");
                return null;
            }
            LogUtils.d(TAG, "read conf.toml.txt Plaint size: " + decrypt.length);
        } catch (Exception e) {
            LogUtils.e(TAG, "AESUtils.decrypt Date error!", e);
            return null;
        }

        try {
            // 1. read version
            byte[] version_bytes = new byte[4];
            System.arraycopy(decrypt, 0, version_bytes, 0, 4);
            int version = toInt(version_bytes);
            LogUtils.i(TAG, "version:" + version);
            if (VERSION != version) {
                LogUtils.e(TAG, "config file version can't match!!!");
                return null;
            }
            // 2. read Sign
            int offset = 4;
            byte[] signSize_bytes = new byte[4];
            // For example, with a 300-byte buffer and a length field of 0,0,1,0 (256), the
            // signature occupies bytes 8 to 263 and the configuration is the remaining 36 bytes
            // from offset 264.
            System.arraycopy(decrypt, offset, signSize_bytes, 0, 4);
            int signSize = toInt(signSize_bytes);
            LogUtils.d(TAG, "signParth:" + signSize);
            offset += 4;
            byte[] sign = new byte[signSize];
            // An oversized or negative signature length makes the array allocation or copy throw;
            // the outer catch turns that into null.
            System.arraycopy(decrypt, offset, sign, 0, signSize);
            offset += signSize;
            // 3. read conf
            int confSize = decrypt.length - offset;
            byte[] conf = new byte[confSize];
            System.arraycopy(decrypt, offset, conf, 0, confSize);
            // The configuration bytes are decoded with the platform default charset, and that same
            // string is what gets hashed for verification.
            String confJson = new String(conf);
            // 4. verification
            if (RSAUtil.verifyRsaSign("MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvy+yNAQqsGvvmx9QUqM8xmZ6dmzTln6ByDIE2NdPop+oAplXTPTqlauXNYVpzkFFmXv2VRyZzRwQ3q2Re42w34+leleBhNCSUsO/27aNtYAFRdaiy/w2VTS776F2xTPPq79tzPT6Dgp4kbLO2+DZ+W8lZWjUYyGf8YGkR3O9n7aXaSJ/DWqPeYzyoSvkhrrKQ0UdrvuvPuHLgTRQQnFV2SW7AF2m09rYAd1BRljoEC99TIJ5o97nSEiGTDFwEg3DvCxTJHr383r6OZiliIKpCAZgVpc56mj++9uwJ0CzBFoBGzW9W2WsqD1qBQSJLJcIHeE5FN0Geur7FYUmzzEGoQIDAQAB",
                    new MD5().getMD5ofBytes(confJson), sign)) {
                return confJson;
            } else {
                LogUtils.e(TAG, "Verify signature with decrypted json data from config file error!!!!\n");
                return null;
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "Parse decrypted json data from config file error!!");
            return null;
        }
    }

    /**
     * Reads the bytes as a big-endian unsigned sequence: each step shifts the result left by 8 and
     * ORs in the next byte masked to 0–255. For example, bytes 0,0,1,2 give 1×256 + 2 = 258.
     */
    private static int toInt(byte[] b) {
        int mask = 0xff;
        int temp = 0;
        int res = 0;
        int i = 0;
        for (i = 0; i < b.length; i++) {
            res <<= 8;
            temp = b[i] & mask;
            res |= temp;
        }
        return res;
    }
}
