/*
 * Shows the FAQ screen with an up-enabled toolbar and a contact entry. Tapping the contact entry
 * opens an app chooser for an ACTION_SENDTO intent whose target, subject and body come from string
 * resources.
 */
package br.com.fenlerel.nearbee.presentation.alfabee;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class AlfabeeFAQActivity extends BaseActivity {

    private static final String TAG = AlfabeeFAQActivity.class.getSimpleName();

    @BindView(R.id.toolbar) protected Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_alfabee_faq);

        // Must follow setContentView, since views are looked up in the inflated layout, and
        // precede setSupportActionBar, which needs mToolbar.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.alfabee_faq_title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow just closes this screen; the event still goes to super.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    @OnClick(R.id.alfabee_faq_email)
    protected void onContactClick() {
        // ACTION_SENDTO only matches apps that handle the URI stored in app_contact_email; the
        // chooser lets the user pick one each time.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(getString(R.string.app_contact_email)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.config_contact_title));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.config_contact_text));
        startActivity(Intent.createChooser(emailIntent, getString(R.string.config_contact_chooser)));
    }
}
