package app.message.dispatch.meta;

// Only for default is not allowed null
public class NoClass {
}
