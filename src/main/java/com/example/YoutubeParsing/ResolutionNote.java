/*
 * Four quality labels that a Resolution carries in its notes field.
 */
package com.example.YoutubeParsing;

public enum ResolutionNote {
	HD,
	MHD,
	LHD,
	XLHD
}
