/*
 * Disables or re-enables every component in an AWT/Swing container tree by walking it recursively,
 * and normalises strings for display.
 */
package com.pellatec.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.TextField;

import javax.swing.JTextField;

public class GUIUtilities {

   private GUIUtilities() {
   }

   /**
    * AWT and Swing text fields are cleared and greyed; other containers are descended into first;
    * every component visited, nested containers included, ends up disabled.
    */
   public static void disableContainer(Container c) {
      Component[] components = c.getComponents();

      for (int i = 0; i < components.length; i++) {
         if (components[i] instanceof TextField) {
            components[i].setBackground(Color.lightGray);
            ((TextField) components[i]).setText("");
         }
         else if (components[i] instanceof JTextField) {
            components[i].setBackground(Color.lightGray);
            ((JTextField) components[i]).setText("");
         }
         else if (components[i] instanceof Container) {
            disableContainer((Container) components[i]);
         }
         components[i].setEnabled(false);
      }
   }

   /**
    * Enabling only restores a white background to text fields; text cleared by disableContainer is
    * not brought back.
    */
   public static void enableContainer(Container c) {
      Component[] components = c.getComponents();

      for (int i = 0; i < components.length; i++) {
         components[i].setEnabled(true);

         if (components[i] instanceof TextField) {
            components[i].setBackground(Color.white);
         }
         else if (components[i] instanceof JTextField) {
            components[i].setBackground(Color.white);
         }
         else if (components[i] instanceof Container) {
            enableContainer((Container) components[i]);
         }
      }
   }

   /**
    * Trims the input, then maps the literal word null in any case to empty: " NULL " becomes "". A
    * null argument throws from trim.
    */
   public static String getDisplayableString(String rawData) {
      String cleanString = rawData.trim();
      if (cleanString.equalsIgnoreCase("null")) {
         cleanString = "";
      }
      return cleanString;
   }
}
