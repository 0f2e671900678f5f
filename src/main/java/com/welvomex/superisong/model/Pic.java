/*
 * Picture record with a name, guessed type, MetaData, id and URL. It is exposed through
 * underscore-named getters and setters, and the _metaData field is declared in the middle of the
 * class rather than with the others.
 */
package com.welvomex.superisong.model;

public class Pic {
	private String _name;
	private String _guessedType;

	public String get_name() {
		return _name;
	}

	public void set_name(String _name) {
		this._name = _name;
	}

	public String get_guessedType() {
		return _guessedType;
	}

	public void set_guessedType(String _guessedType) {
		this._guessedType = _guessedType;
	}

	public MetaData get_metaData() {
		return _metaData;
	}

	public void set_metaData(MetaData _metaData) {
		this._metaData = _metaData;
	}

	/**
	 * Backs get_metaData and set_metaData above; it stays null until set.
	 */
	private MetaData _metaData;

	private String id;
	private String _url;
	public String get_url() {
		return _url;
	}

	public void set_url(String _url) {
		this._url = _url;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
