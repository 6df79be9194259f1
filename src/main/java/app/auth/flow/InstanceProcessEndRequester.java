/*
 * Has no members besides its constructor; InstanceProcessEndRequesterFactory obtains it through
 * ProvidersModule.provideInstanceProcessEndRequester, and construction alone readies it.
 */
package app.auth.flow;

import app.components.FieldInjectorFactory;
import app.database.ProvidersModule;

public final class InstanceProcessEndRequester
{
   public InstanceProcessEndRequester()
   {
      // Builds a new injector with a fresh ProvidersModule on every construction, then fills this
      // object's fields.
      FieldInjectorFactory.builder()
                          .providersModule(new ProvidersModule())
                          .build()
                          .inject(this);
   }
}
