package com.google.android.gms.common.api.internal;

import androidx.annotation.WorkerThread;

// Runs zaal() while holding the client's lock; runtime exceptions are passed to the client's handler.
abstract class zaau implements Runnable {
   private final zaak zafz;

   private zaau( zaak client ) {
      super();
       this.zafz = client;
   }

    @WorkerThread
    public abstract void zaal();

   public zaau( zaak client,  zaaj unused) {
      this(client);
   }

   @Override
   @WorkerThread
   public void run() {
       zaak.zac(this.zafz).lock();

      try {
         // Skips zaal() if the thread was interrupted. Thread.interrupted() also clears the
         // interrupt flag.
         if(!Thread.interrupted()) {
            this.zaal();
            return;
         }
      } catch (RuntimeException e) {
          zaak.zad(this.zafz).zab(e);
         return;
      } finally {
          // The lock is released on every path, including after the exception is handed off.
          zaak.zac(this.zafz).unlock();
      }

   }
}
