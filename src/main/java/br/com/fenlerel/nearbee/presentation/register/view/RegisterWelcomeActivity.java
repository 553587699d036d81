package br.com.fenlerel.nearbee.presentation.register.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

/**
 * Last registration step, shown after the wizard: it welcomes the new user, and leaving it by the
 * enter button or back opens the home screen.
 */
public class RegisterWelcomeActivity extends BaseActivity {

    @BindView(R.id.register_toolbar)
    protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register_welcome);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
    }

    @OnClick(R.id.button_welcome_enter)
    protected void onRegisterWizardNextListener() {
        // The registration screens beneath have closed, so home starts the app's task afresh.
        Intent it = new Intent(this, HomeActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(it);
        finish();
    }

    @Override
    public void onBackPressed() {
        onRegisterWizardNextListener();
    }
}
