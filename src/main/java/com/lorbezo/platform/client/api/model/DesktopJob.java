/*
 * A job that reports itself as a desktop by overriding isDesktop to return true.
 */
package com.lorbezo.platform.client.api.model;

public class DesktopJob extends Job {
    @Override
    public boolean isDesktop() {
        return true;
    }
}
