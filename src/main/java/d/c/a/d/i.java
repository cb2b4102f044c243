/*
 * Forwards an ad-metadata change from the adapter to its listener. It runs only when both zzb and
 * zza of the adapter are non-null. It builds a Bundle from the delegate's e, checks for the main
 * thread, then passes the Bundle to the listener's a.k0.
 */
package d.c.a.d;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.ads.mediation.AbstractAdViewAdapter;

import app.prefs.MainThreadGuard;
import app.flashlight.core.util.AdHelper;

import d.c.b.a.f.a.op2;
import d.c.b.a.f.a.ri;

public final class i extends d.c.b.a.a.d0.a {

	public final AbstractAdViewAdapter a_4;

	// Passes the current ad metadata on to the adapter's listener.
	@Override
	public final void z() {
		if (AbstractAdViewAdapter.zzb(a_4) != null && AbstractAdViewAdapter.zza(a_4) != null) {

			op2 delegate = AbstractAdViewAdapter.zzb(a_4).a_4;
			Bundle nNetworkExtras;
			try {
				// An absent e or a failed remote call both give an empty Bundle, so k0 always
				// receives a non-null Bundle.
				nNetworkExtras = delegate.e != null ? delegate.e.E() : new Bundle();
			} catch (RemoteException e) {
				AdHelper.logWarning("#007 Could not call remote method.", e);
				nNetworkExtras = new Bundle();
			}
			ri listener = (ri) AbstractAdViewAdapter.zza(a_4);
			MainThreadGuard.ensureMainThread("#008 Must be called on the main UI thread.");
			AdHelper.logInfo("Adapter called onAdMetadataChanged.");
			try {
				listener.a.k0(nNetworkExtras);
			} catch (RemoteException e) {
				AdHelper.logWarning("#007 Could not call remote method.", e);
			}
		}

	}

	public i(AbstractAdViewAdapter abstractAdViewAdapter) {
		a_4 = abstractAdViewAdapter;
	}
	

}
