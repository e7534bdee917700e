/*
 * Fragment base that inflates the menu from getMenuRes() and then lets subclasses fill it in
 * populateMenu; returning 0 from getMenuRes() turns the options menu off.
 */
package com.garrorel.pcradio.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

public abstract class OptionsMenuFragment extends BaseFragment {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(getMenuRes() != 0);
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(getMenuRes(), menu);
    super.onCreateOptionsMenu(menu, inflater);
    populateMenu(menu);
  }

  protected abstract int getMenuRes();

  protected abstract void populateMenu(Menu menu);

}
