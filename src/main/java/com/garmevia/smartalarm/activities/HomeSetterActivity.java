/*
 * Bare activity that only runs the base onCreate, setting no layout and no behaviour of its own.
 */
package com.garmevia.smartalarm.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class HomeSetterActivity extends AppCompatActivity
{
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }
}
