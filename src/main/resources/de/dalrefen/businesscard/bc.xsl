<?xml version="1.0" encoding="UTF-8"?>
<!-- Stellt eine Geschaeftskarte (Dokumentelement ROOT, Elementnamen aus bc.properties) als kleine HTML-Karte dar -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="html" encoding="UTF-8" indent="yes"/>

	<xsl:template match="/BusinessCard">
		<html><body><div class="businesscard">
			<xsl:call-template name="line"><xsl:with-param name="nodes" select="Organization|OrganisationalUnit"/><xsl:with-param name="sep" select="', '"/></xsl:call-template>
			<xsl:call-template name="line"><xsl:with-param name="nodes" select="Address|Title|ChristianName|Name"/></xsl:call-template>
			<xsl:call-template name="line"><xsl:with-param name="nodes" select="Street|StreetNumber"/></xsl:call-template>
			<xsl:call-template name="line"><xsl:with-param name="nodes" select="ZipCode|City"/></xsl:call-template>
			<xsl:call-template name="line"><xsl:with-param name="nodes" select="FederalState|Country"/><xsl:with-param name="sep" select="', '"/></xsl:call-template>
			<xsl:apply-templates select="Email|Phone|CellPhone|Fax"/>
		</div></body></html>
	</xsl:template>

	<!-- Eine Zeile aus den vorhandenen Feldern; fehlen alle, entfaellt sie -->
	<xsl:template name="line">
		<xsl:param name="nodes"/>
		<xsl:param name="sep" select="' '"/>
		<xsl:if test="$nodes">
			<div><xsl:for-each select="$nodes"><xsl:if test="position() &gt; 1"><xsl:value-of select="$sep"/></xsl:if><xsl:value-of select="."/></xsl:for-each></div>
		</xsl:if>
	</xsl:template>

	<xsl:template match="Email"><div>E-Mail: <a href="mailto:{.}"><xsl:value-of select="."/></a></div></xsl:template>
	<xsl:template match="Phone"><div>Telefon: <xsl:value-of select="."/></div></xsl:template>
	<xsl:template match="CellPhone"><div>Mobil: <xsl:value-of select="."/></div></xsl:template>
	<xsl:template match="Fax"><div>Fax: <xsl:value-of select="."/></div></xsl:template>
</xsl:stylesheet>
