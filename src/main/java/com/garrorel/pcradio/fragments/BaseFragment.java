/*
 * Base for fragments that inflate a layout, bind its views with ButterKnife and save and restore
 * state through subclass hooks. onCreateView inflates getLayoutRes() and binds the result, keeping
 * the Unbinder; onActivityCreated then loads the activity's private preferences and calls initData
 * followed by restoreState; onDestroyView calls releaseViews and then unbinds. The title and
 * navigation helpers cast the host activity to FragmentHostActivity.
 */
package com.garrorel.pcradio.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import activities.FragmentHostActivity;
import butterknife.ButterKnife;
import butterknife.Unbinder;
import com.garrorel.pcradio.R;

public abstract class BaseFragment extends Fragment {

  private Unbinder unbinder;
  protected SharedPreferences preferences;

  protected abstract int getLayoutRes();

  protected abstract void initData(Bundle savedInstanceState);

  protected abstract void releaseViews();

  protected abstract void saveState(Bundle outState);

  protected abstract void restoreState(Bundle savedInstanceState);

  public void bindViews(View view) {
    unbinder = ButterKnife.bind(this, view);
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // Set before initData so subclasses can already read preferences there.
    preferences = getActivity().getPreferences(Context.MODE_PRIVATE);
    initData(savedInstanceState);
    // Runs after initData so saved values replace the initial ones; skipped on a first start, when
    // there is no bundle.
    if (savedInstanceState != null) {
      restoreState(savedInstanceState);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getLayoutRes(), container, false);
    bindViews(view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Called before unbind, while the bound view fields are still set.
    releaseViews();
    // Null if a subclass built its view without calling bindViews.
    if (unbinder != null) {
      unbinder.unbind();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    saveState(outState);
  }

  public void setTitle(int resId)
  {
	  ((FragmentHostActivity)getActivity()).getSupportActionBar().setTitle(resId);
  }
  
  public void setTitle(String title)
  {
	  ((FragmentHostActivity)getActivity()).getSupportActionBar().setTitle(title);
  }
  
  /**
   * Always targets R.id.settings_fragment_container in the host.
   */
  public void showFragment(Fragment fragment, boolean replace)
  {
	  ((FragmentHostActivity)getActivity()).showFragment(fragment, replace, R.id.settings_fragment_container);
  }  
}
