package edu.cmu.ditops.misc;

/**
 * The introduction window that DitopsUI declares a field for; nothing builds or shows it.
 */
public class IntroWindow {
}
