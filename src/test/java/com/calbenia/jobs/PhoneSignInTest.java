package com.calbenia.jobs;

import android.app.Activity;

import com.calbenia.AppTest;
import com.calbenia.activities.FbMainActivity;
import com.calbenia.database.UserCredentialsManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PhoneSignInTest extends AppTest {

    @Test
    public void knownPlayerReachesTheHub() throws Exception {
        Activity reached = signInByPhone("5550100001");
        assertTrue(reached instanceof FbMainActivity);
        assertEquals("Mila", UserCredentialsManager.getInstance().getUserCredentials().getName());
    }
}
