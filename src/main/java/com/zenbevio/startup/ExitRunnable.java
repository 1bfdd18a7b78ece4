/*
 * A Runnable that ends the whole process through System.exit(0) when it runs.
 */
package com.zenbevio.startup;

final class ExitRunnable implements Runnable {
    @Override
    public void run() {
        System.exit(0);
    }
}
