// Stand-in for ShareSDK's onekeyshare (cn.sharesdk.onekeyshare), not served to this build:
// the look of the share page. The stand-in shows Android's own chooser whatever the theme.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
