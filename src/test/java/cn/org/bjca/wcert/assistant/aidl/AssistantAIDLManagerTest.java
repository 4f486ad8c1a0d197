/*
 * Runs one app session through AssistantAIDLManager: the signature check, starting and connecting
 * the service, reading the certificate, PIN login, signing and verification, and then the server
 * login, whose outcome arrives through the UserLoginAuth callback on Caller.
 */
package cn.org.bjca.wcert.assistant.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContextWrapper;

import cn.org.bjca.wcert.assistant.aidl.service.CertAssistantService;
import cn.org.bjca.wcert.assistant.util.UserLoginResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AppHost;

/** An app uses AssistantAIDLManager against the certificate assistant and the DSVS server. */
@RunWith(RobolectricTestRunner.class)
public class AssistantAIDLManagerTest {

    /** The calling screen, which gets the DSVS login result. */
    static class Caller extends ContextWrapper implements UserLoginAuth {
        /**
         * Last result passed to loginAuth; each call replaces it, so it is read right after the
         * settle that follows each userLogin.
         */
        UserLoginResult result;

        Caller() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void loginAuth(UserLoginResult userLoginResult) {
            result = userLoginResult;
        }
    }

    @Test
    public void pinLoginSignsAndTheServerAcceptsTheUser() throws Exception {
        AppHost host = AppHost.boot();
        Caller caller = new Caller();
        AssistantAIDLManager manager = new AssistantAIDLManager(caller);
        // The fourth entry of showApkCert, with its newlines removed, is the value that checkEnv
        // reports as SIGNED; any other string gives UNSIGNED.
        assertEquals(AssistantAIDLManager.SIGNED, manager.checkEnv(manager.showApkCert()[3].replace("\n", "")));
        assertEquals(AssistantAIDLManager.UNSIGNED, manager.checkEnv("another key"));
        assertTrue(manager.startService());
        // Settling lets the work queued by startService run before connectDevice uses it.
        host.settle();
        manager.connectDevice();
        assertEquals("RSA", manager.getCertInfo().getCertAlgorithm());
        assertFalse(manager.login("000000"));
        assertTrue(manager.login(CertAssistantService.PIN));
        String signed = manager.sign("原文");
        assertTrue(manager.verifySignData("原文", signed));
        assertFalse(manager.verifySignData("另一段原文", signed));

        // With the wrong PIN, the server login stops at the local certificate step, which the
        // callback reports only after settling.
        manager.userLogin(caller, null, "000000", null);
        host.settle();
        assertEquals(UserLoginResult.UserLoginCode.LOCALCERT_LOGIN_FAILURE, caller.result.getErrorCode());
        manager.userLogin(caller, null, CertAssistantService.PIN, null);
        host.settle();
        assertEquals(UserLoginResult.UserLoginCode.LOGIN_SUCCESS, caller.result.getErrorCode());
    }
}
