package gov.ca.lot.caLotteryApp.Services;

import com.tozny.crypto.android.AesCbcWithIntegrity;

/**
 * AES-CBC with HMAC integrity for the stored 2nd Chance password: AESCrypt.SecretKeys,
 * AESCrypt.CipherTextIvMac, generateKeyFromPassword, generateSalt, saltString, encrypt and
 * decryptString are those of the aes-crypto library.
 */
public class AESCrypt extends AesCbcWithIntegrity {
}
