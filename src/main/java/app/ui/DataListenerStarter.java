package app.ui;

import c.d.e.p.s.q0;
import c.d.e.p.s.u0;

import com.fenlato.calculatorvault.SplashActivity;

import ads.VaultUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a listener on the splash query if a network is available, otherwise reports the lack of
 * one.
 */
public class DataListenerStarter implements Runnable{

    public final SplashActivity splashActivity;

    public DataListenerStarter(SplashActivity splashActivity){
        this.splashActivity = splashActivity;
    }
    @Override
    public void run() {
        if(VaultUtils.isNetworkAvailable(splashActivity)){
            c.d.e.p.m_2 query = splashActivity.databaseQuery;
            // The listener does nothing itself; registering it keeps the query active.
            c.d.e.p.o valueListener = new c.d.e.p.o() {};
            q0 registration = new q0(query.a, valueListener, new c.d.e.p.s.y0.k_2(query.b, query.c_4));

            // Registers the listener and schedules it on the database repo
            u0 eventManager = u0.b;
            // The lock covers the map update and ownership check so that concurrent registrations
            // don't interleave.
            synchronized (eventManager.a) {
                List<c.d.e.p.s.i_2> registrations = eventManager.a.get(registration);
                // Creates the list for the first registration under this key.
                if (registrations == null) {
                    registrations = new ArrayList<>();
                    eventManager.a.put(registration, registrations);
                }
                registrations.add(registration);
                // A non-default query is also listed under its default-parameters key, so it can
                // be found by path.
                if (!registration.e().b()) {
                    c.d.e.p.s.i_2 defaultRegistration = registration.a(c.d.e.p.s.y0.k_2.a(registration.e().a));
                    List<c.d.e.p.s.i_2> defaultRegistrations = eventManager.a.get(defaultRegistration);
                    if (defaultRegistrations == null) {
                        defaultRegistrations = new ArrayList<>();
                        eventManager.a.put(defaultRegistration, defaultRegistrations);
                    }
                    defaultRegistrations.add(registration);
                }
                registration.c_4 = true;
                // A registration may be bound to only one manager; a second bind fails this check.
                c.d.e.p.s.x0.j_2.b(!registration.g(), "");
                c.d.e.p.s.x0.j_2.b(registration.b == null, "");
                registration.b = eventManager;
            }
            // Adding the listener to the repo is posted to the repo's own queue, after the
            // bookkeeping.
            query.a.l(new c.d.e.p.l_2(query, registration));
        } else {
            splashActivity.onNetworkUnavailable();
        }
    }

}
