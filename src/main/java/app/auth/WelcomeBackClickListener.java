/*
 * Click handler that calls the static WelcomeBackIdpPrompt.E0 with the prompt and provider id
 * captured at construction, so each listener instance is bound to one provider.
 */
package app.auth;

import android.view.View;

import com.firebase.ui.auth.ui.idp.WelcomeBackIdpPrompt;

public final class WelcomeBackClickListener implements View.OnClickListener {
    public final WelcomeBackIdpPrompt prompt;
    public final String providerId;

    public WelcomeBackClickListener(WelcomeBackIdpPrompt prompt, String providerId) {
        this.prompt = prompt;
        this.providerId = providerId;
    }

    @Override
    public final void onClick(View v) {
        WelcomeBackIdpPrompt.E0(prompt, providerId);
    }
}
