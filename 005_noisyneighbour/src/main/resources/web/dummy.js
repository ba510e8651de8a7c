// A placeholder script.
