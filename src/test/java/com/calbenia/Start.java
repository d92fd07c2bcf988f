package com.calbenia;

import org.junit.Test;

/**
 * The start: runs the stand-in server at the app's base-URL setting, then launches the app from
 * its launcher (MyApp, then the launcher activity the manifest names) and prints the screen that
 * the splash moves on to. Run with: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends AppTest {

    @Test
    public void launch() throws Exception {
        System.out.println("Reached " + launchApp().getClass().getName());
    }
}
