/*
 * Second registration step: it collects optional profile data (country, city, profession, invite
 * code, relationship status and gender) onto the User passed in the intent and submits it.
 * onCreate binds the views, fills the relationship spinner, starts loading the country and city
 * suggestion lists, prefills fields from the passed User and decides whether the invite field is
 * shown. Picks from the autocomplete suggestions are tracked in mSelectedCountry and
 * mSelectedCity, which the text watchers clear on any edit. onRegisterNextListener checks those
 * against the typed text, updates the User and hands it to LoaderUserRegister. The loader's
 * listener then opens the next screen or reports the failure.
 */
package br.com.fenlerel.nearbee.presentation.register.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.ControllerListener;
import br.com.fenlerel.nearbee.controller.loader.local.AppLocalController;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserRegister;
import br.com.fenlerel.nearbee.controller.loader.user.LoaderUserRegisterListener;
import br.com.fenlerel.nearbee.data.database.vo.User;
import br.com.fenlerel.nearbee.data.model.City;
import br.com.fenlerel.nearbee.data.model.Country;
import br.com.fenlerel.nearbee.data.model.enums.GenderType;
import br.com.fenlerel.nearbee.presentation.base.BaseActivity;
import br.com.fenlerel.nearbee.presentation.base.ResultCode;
import br.com.fenlerel.nearbee.presentation.home.HomeActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;

import java.util.List;

public class RegisterOptionalActivity extends BaseActivity {

  private static final String TAG = RegisterOptionalActivity.class.getSimpleName();

  /**
   * Intent extra key for the Serializable User from the earlier step. onRegisterNextListener and
   * the success callback both read it back and expect it to be present.
   */
  public static final String KEY_USER = "key_user";

  @BindView(R.id.register_city_field) protected AutoCompleteTextView mCityField;
  @BindView(R.id.register_office_field) protected EditText mOfficeField;
  @BindView(R.id.register_invite_field) protected EditText mInviteField;
  @BindView(R.id.register_country_field) protected AutoCompleteTextView mCountryField;

  @BindView(R.id.button_register) protected Button mRegisterButton;
  @BindView(R.id.register_progress_container) protected LinearLayout mProgressContainer;
  @BindView(R.id.register_toolbar) protected Toolbar mToolbar;

  @BindView(R.id.register_mandatory_main) protected LinearLayout mMainContainer;
  @BindView(R.id.register_male) protected RadioButton mGenderMale;

  /**
   * Non-null only while the city text is exactly what was picked from the suggestions; any later
   * edit resets it to null.
   */
  private City mSelectedCity;
  /**
   * Filled only by the loader's success callback, so these stay null if the load fails or has not
   * returned yet.
   */
  private List<City> mCityList;
  private ArrayAdapter mCityAdapter;
  /**
   * Starts as a placeholder Country named Brasil, set in retrieveCountry, then follows the same
   * pick-or-clear rule as mSelectedCity.
   */
  private Country mSelectedCountry;
  private List<Country> mCountryList;
  private ArrayAdapter mCountryAdapter;
  @BindView(R.id.register_relation_status) protected Spinner mRelationshipSpinner;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_register_optional);

    ButterKnife.bind(this);

    mOfficeField.setTypeface(Typeface.SANS_SERIF);
    mInviteField.setTypeface(Typeface.SANS_SERIF);

    // Spinner positions follow the order of register_relationship_array. The selected position
    // itself is what gets stored as the user's relationship.
    String[] arraySpinner = getResources().getStringArray(R.array.register_relationship_array);
    ArrayAdapter adapter = new ArrayAdapter<>(this, R.layout.view_item_relationship, arraySpinner);
    adapter.setDropDownViewResource(R.layout.view_item_relationship);
    mRelationshipSpinner.setAdapter(adapter);

    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // These two calls attach the suggestion listeners and text watchers before loadIntentData
    // writes field text. That prefilled text therefore counts as an edit, until the loaded city
    // list finds it.
    retrieveCountry();
    retrieveStateAndCity();
    loadIntentData();
    configureFlavor();

    // The invite field is shown only when featureRegisterInvite is true at this point, which is
    // after configureFlavor has run.
    mInviteField.setVisibility(this.featureRegisterInvite ? View.VISIBLE : View.GONE);
  }

  /**
   * Accepts an empty country, a country picked from the suggestions, or typed text that matches a
   * loaded country name ignoring case. For example, brasil typed by hand passes if the loaded list
   * holds Brasil, while Brazl fails and the caller shows the country error.
   */
  private boolean hasValidCountry() {
    if (mCountryField.getText().toString().isEmpty()) {
      return true;
    } else if (mSelectedCountry != null) {
      return true;
    } else {

      String countryName = mCountryField.getText().toString();

      boolean isMatchCountr = false;

      if (mCountryList == null) {
        return false;
      }

      for (Country country : mCountryList) {
        if (country.getName().equalsIgnoreCase(countryName)) {
          isMatchCountr = true;
          break;
        }
      }

      return isMatchCountr;
    }
  }

  private void retrieveCountry() {

    // Defaults the country to Brasil. The text watcher is attached only after this setText, so the
    // placeholder selection survives until the user edits the field.
    mSelectedCountry = new Country();
    mSelectedCountry.setName("Brasil");
    mCountryField.setText("Brasil");

    AppLocalController controller = new AppLocalController();
    controller.loadCountryList(new ControllerListener<List<Country>>() {
      @Override public void onSuccess(@NonNull List<Country> countries) {
        mCountryList = countries;

        mCountryAdapter = new ArrayAdapter<>(RegisterOptionalActivity.this, R.layout.view_item_city,
            mCountryList);
        mCountryField.setAdapter(mCountryAdapter);
        // Suggestions appear after a single typed character.
        mCountryField.setThreshold(1);
        mCountryField.setTypeface(Typeface.SANS_SERIF);
      }

      @Override public void onError(BusinessException.BusinessErrorCode code) {

      }
    });

    mCountryField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Picking a country records it and shows the city field only for Brazil. For any other
        // country the city field is emptied and hidden.
        mSelectedCountry = (Country) mCountryAdapter.getItem(i);
        if (mSelectedCountry.isBrazil()) {
          mCityField.setVisibility(View.VISIBLE);
        } else {
          mCityField.setText("");
          mCityField.setVisibility(View.GONE);
        }
      }
    });

    mCountryField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Any edit cancels the picked country, so hasValidCountry falls back to matching the typed
        // name against mCountryList.
        mSelectedCountry = null;
      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });
  }

  private void retrieveStateAndCity() {
    AppLocalController controller = new AppLocalController();
    controller.loadCityList(new ControllerListener<List<City>>() {
      @Override public void onSuccess(@NonNull List<City> cities) {
        mCityList = cities;

        // Text already in the field, such as a prefilled city, counts as picked when it matches a
        // loaded city.
        String typedCity = mCityField.getText().toString();
        for (City city : cities) {
          if (city.toString().equals(typedCity)) {
            mSelectedCity = city;
            break;
          }
        }

        mCityAdapter = new ArrayAdapter<>(RegisterOptionalActivity.this, R.layout.view_item_city,
            mCityList);
        mCityField.setAdapter(mCityAdapter);
        mCityField.setThreshold(1);
        mCityField.setTypeface(Typeface.SANS_SERIF);
      }

      @Override public void onError(BusinessException.BusinessErrorCode code) {

      }
    });

    mCityField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // mCityAdapter holds City items, so the clicked position maps back to the City that was
        // picked.
        mSelectedCity = (City) mCityAdapter.getItem(i);
      }
    });

    mCityField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Clearing on every edit means a city counts as chosen only when it came from the
        // suggestion list, or was in the field when the list loaded.
        mSelectedCity = null;
      }

      @Override public void afterTextChanged(Editable editable) {

      }
    });
  }

  /**
   * Prefills city, profession and gender from the passed User when there is one. Only a male
   * gender checks a radio button; any other value leaves the layout's default.
   */
  private void loadIntentData() {
    User user = (User) this.getIntent().getSerializableExtra(KEY_USER);

    if (user != null) {
      mCityField.setText(user.getCity());
      mOfficeField.setText(user.getProfession());

      Integer genType = user.getGenderType();
      if (genType != null) {
        if (br.com.fenlerel.nearbee.data.model.enums.GenderType.MALE.getValue() == genType) {
          mGenderMale.setChecked(true);
        }
      }
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar up arrow closes this step; the event is still passed to the superclass.
    if (item.getItemId() == android.R.id.home) {
      this.finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Tapping the background container hides the soft keyboard from that container's window.
   */
  @OnClick(R.id.register_mandatory_main) protected void onClickToClose() {
    InputMethodManager imm =
        (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mMainContainer.getWindowToken(), 0);
  }

  /**
   * Validation runs in two stages, country first and then city. Each failure sets an error on its
   * field and stops without touching the User.
   */
  @OnClick(R.id.button_register) protected void onRegisterNextListener() {

    String profession = mOfficeField.getText().toString();
    String invite = mInviteField.getText().toString();
    int relationshipType = mRelationshipSpinner.getSelectedItemPosition();
    // Gender defaults to FEMALE and becomes MALE only when that radio button is checked.
    br.com.fenlerel.nearbee.data.model.enums.GenderType gender =
        br.com.fenlerel.nearbee.data.model.enums.GenderType.FEMALE;
    if (mGenderMale.isChecked()) {
      gender = br.com.fenlerel.nearbee.data.model.enums.GenderType.MALE;
    }

    if (hasValidCountry()) {
      String cityName = "";
      // Typed city text that was not picked from the suggestions is rejected. An empty city is
      // allowed and is saved as an empty string.
      if (!mCityField.getText().toString().isEmpty() && (mSelectedCity == null)) {
        mCityField.setError(getString(R.string.register_optional_city_error));
      } else {
        if (mSelectedCity != null) {
          // A picked City or Country is stored through its toString(); otherwise the raw typed
          // text is used.
          cityName = mSelectedCity.toString();
        } else {
          cityName = mCityField.getText().toString();
        }

        String countryName = "";
        if (mSelectedCountry != null) {
          countryName = mSelectedCountry.toString();
        } else {
          countryName = mCountryField.getText().toString();
        }

        User user = (User) this.getIntent().getSerializableExtra(KEY_USER);
        user.setCountry(countryName);
        user.setCity(cityName);
        user.setProfession(profession);
        user.setInvite(invite);
        user.setRelationship(relationshipType);
        user.setGenderType(gender.getValue());

        // The progress overlay stays visible until one of the loader listener callbacks hides it.
        mProgressContainer.setVisibility(View.VISIBLE);
        LoaderUserRegister loader = new LoaderUserRegister(mLoaderUserRegisterListener);
        loader.registerUser(user);
      }
    } else {
      mCountryField.setError(getString(R.string.register_optional_country_error));
    }
  }

  /**
   * Callbacks for LoaderUserRegister; both hide the progress overlay before acting.
   */
  private LoaderUserRegisterListener mLoaderUserRegisterListener =
      new LoaderUserRegisterListener() {
        @Override public void onRegisterSuccess() {
          mProgressContainer.setVisibility(View.GONE);

          // The show_wizard_angel_screen resource chooses the next screen. The home route adds
          // NEW_TASK and CLEAR_TOP, so activities above an existing home instance are cleared.
          if (getResources().getBoolean(R.bool.show_wizard_angel_screen)) {
            Intent intent = new Intent(RegisterOptionalActivity.this, RegisterWizardActivity.class);
            startActivity(intent);
          } else {
            Intent intent = new Intent(RegisterOptionalActivity.this, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
          }

          // Analytics flags come from the User read back from the intent. Each flag is the string
          // true when its field is non-empty; for example, a profession of "" gives hasProfession
          // false.
          User user = (User) RegisterOptionalActivity.this.getIntent().getSerializableExtra(KEY_USER);
          Answers.getInstance()
              .logSignUp(new SignUpEvent()
                  .putCustomAttribute("hasProfession", String.valueOf(!user.getProfession().isEmpty()))
                  .putCustomAttribute("hasCity", String.valueOf(!user.getCity().isEmpty()))
                  .putCustomAttribute("hasInvite", String.valueOf(!user.getInvite().isEmpty()))
                  .putCustomAttribute("hasPhone", String.valueOf(!user.getPhone().isEmpty()))
                  .putSuccess(true));

          // The result code is the ordinal of ResultCode.CLOSE, so reordering that enum changes
          // the value the caller receives.
          setResult(ResultCode.CLOSE.ordinal());
          finish();
        }

        @Override public void onRegisterFailed(BusinessException.BusinessErrorCode code) {
          mProgressContainer.setVisibility(View.GONE);

          // An already-registered user gets a message and this step closes. Any other error keeps
          // the screen open so the user can submit again.
          if (code.equals(BusinessException.BusinessErrorCode.USER_REGISTER_ALREADY_EXISTS)) {
            Toast.makeText(RegisterOptionalActivity.this, R.string.register_already_exists_error,
                Toast.LENGTH_SHORT).show();
            RegisterOptionalActivity.this.finish();
          } else {
            Toast.makeText(RegisterOptionalActivity.this, R.string.register_optional_error,
                Toast.LENGTH_SHORT).show();
          }
        }
      };
}
