package com.cyvetix.cultour.model;

public class ElongCityId {
}
